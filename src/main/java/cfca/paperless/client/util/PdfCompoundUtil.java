/*
 * Edits PDF bytes in memory: it fills form text fields, draws text, stamps images, embeds a file
 * as an attachment annotation, and counts existing signatures. Each editing method takes the
 * document as a byte array and returns a byte array, so calls can be chained by passing one result
 * into the next. Text and image placement share one scheme: type "2" puts content at the given lx,
 * ly coordinates on one page, and type "3" finds a keyword's positions and shifts them by integer
 * offsets. Failures are rethrown as Exception with a message naming the step and the original
 * cause.
 */
package cfca.paperless.client.util;

import cfca.paperless.base.exception.CodeException;
import cfca.paperless.base.util.StringUtil;
import cfca.paperless.dto.bean.ImageInfoBean;
import cfca.paperless.dto.bean.TextBean;
import cfca.sadk.com.itextpdf.kernel.color.Color;
import cfca.sadk.com.itextpdf.kernel.color.DeviceRgb;
import cfca.sadk.com.itextpdf.kernel.font.PdfFont;
import cfca.sadk.com.itextpdf.kernel.geom.Rectangle;
import cfca.sadk.com.itextpdf.kernel.pdf.PdfReader;
import cfca.sadk.seal.base.bean.annotation.Annotation;
import cfca.sadk.seal.base.bean.annotation.AnnotationList;
import cfca.sadk.seal.base.bean.appearance.GraphicAppearance;
import cfca.sadk.seal.base.bean.appearance.TextAppearance;
import cfca.sadk.seal.base.bean.form.FormFieldInfo;
import cfca.sadk.seal.base.util.FontsFactory;
import cfca.sadk.seal.base.util.PDFUtil;
import cfca.sadk.seal.util.AnnotationUtil;
import cfca.sadk.seal.util.ContentUtil;
import cfca.sadk.seal.util.FormFieldUtil;
import cfca.sadk.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * pdf文档编辑合成工具类
 */
public class PdfCompoundUtil {

    public static final String fontTagName = "textfont";

    /**
     * 在pdf模版上合成文本域
     *
     * @param pdfData
     * @param textfieldBeanList
     * @param isPartialFlattening true 对合成的文本域做扁平化处理
     * @return
     * @throws Exception
     */
    public static byte[] compoundPdfTextfield(byte[] pdfData, List<FormFieldInfo> textfieldBeanList, boolean isPartialFlattening) throws Exception {
        // The names of all given fields are collected. They are passed as the fields to flatten
        // only when isPartialFlattening is true; otherwise the flatten argument stays null.
        try {
            List<String> flattenStringList = new ArrayList<String>();
            String[] flattenStringArr = null;
            for (int i = 0; i < textfieldBeanList.size(); i++) {
                FormFieldInfo formFieldInfo = textfieldBeanList.get(i);
                flattenStringList.add(formFieldInfo.getFieldName());
            }

            if (isPartialFlattening) {
                flattenStringArr = flattenStringList.toArray(new String[flattenStringList.size()]);
            }
            // The filled document replaces the pdfData parameter and is returned. The last
            // argument is always passed as false here.
            pdfData = FormFieldUtil.fillTextFormField(pdfData, textfieldBeanList, flattenStringArr, false);

            return pdfData;
        } catch (Exception e) {
            throw new Exception("pdf合成文本域出错", e);
        }
    }

    /**
     * 合成文本到pdf模板上
     *
     * @param pdfData
     * @param textBeanList
     * @return
     * @throws Exception
     */
    public static byte[] addTextToPdf(byte[] pdfData, List<TextBean> textBeanList)
            throws Exception {
        // First builds the TextAppearance entries for every bean, then draws them all in one
        // ContentUtil.addTextToPdf call that writes into baos.
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            List<TextAppearance> appearanceList = new ArrayList<TextAppearance>();
            for (TextBean textBean : textBeanList) {
                TextAppearance appearance = new TextAppearance();
                // The font size defaults to 12 and falls back to 12 for zero or a negative value.
                // A size that is not a number makes parseFloat throw, which the catch below wraps.
                float fontSize = 12;
                if (StringUtil.isNotEmptyAndNull(textBean.getTextFontSize())) {
                    fontSize = Float.parseFloat(textBean.getTextFontSize());
                    if (fontSize <= 0) {
                        fontSize = 12;
                    }
                }
                Color fontColor = Color.BLACK;
                if (StringUtil.isNotEmptyAndNull(textBean.getTextColor())) {
                    // A hex colour is parsed to RGB and then converted to CMYK before use. Without
                    // a colour the text is black.
                    DeviceRgb businessColor = cfca.paperless.base.util.ImageUtil.hex2RGB(textBean.getTextColor());
                    fontColor = Color.convertRgbToCmyk(businessColor);
                }
                String fontName = textBean.getTextFontName();
                PdfFont pdfFont = null;

                // With no font name, pdfFont stays null and is set on the appearance as null.
                // Otherwise FontsFactory supplies a subset font for this text value.
                if (StringUtil.isNotEmpty(fontName)) {
                    pdfFont = FontsFactory.getInstance().getSubSetFont(fontName, textBean.getTextValue(), false);
                }

                //计算文本宽度
                int len = textBean.getTextValue().length();
                // The box is sized from the character count. For example, "ABCD" at size 10 gives
                // width (4 + 1) × 10 = 50 and height 10 + 3 = 13.
                float width = (len + 1) * fontSize;
                float height = fontSize + 3;

                // pageNo is parsed for every bean, so keyword placement also needs a numeric
                // pageNo even though it searches every page.
                int pageNo = Integer.parseInt(textBean.getPageNo());

                // 2：按坐标合成到指定页  3：按关键字定位合成
                if ("2".equals(textBean.getType())) {
                    // 验证pageNo是否合理
                    int num = PDFUtil.getPageNums(pdfData);
                    // Only a page number above the document's page count is rejected here.
                    if (pageNo > num) {
                        throw new Exception("页码超出模板文档范围");
                    }
                    appearance.setPageNum(pageNo);
                    appearance.setRectangle(new Rectangle(Float.parseFloat(textBean.getLx()), Float.parseFloat(textBean.getLy()), width, height));
                    appearance.setTransparency(1f);
                    appearance.setSignText(textBean.getTextValue());
                    appearance.setFontColor(fontColor);
                    appearance.setFontSize(fontSize);
                    appearance.setFont(pdfFont);
                    appearance.setUpperLeftCoordinate(false);
                    appearanceList.add(appearance);
                } else if ("3".equals(textBean.getType())) {
                    String keyword = textBean.getKeyword();
                    // 水平偏移量
                    int offsetX = Integer.parseInt(textBean.getOffsetX());
                    // 垂直偏移量
                    int offsetY = Integer.parseInt(textBean.getOffsetY());
                    int num = PDFUtil.getPageNums(pdfData);
                    for (int j = 1; j <= num; j++) {
                        List<Rectangle> locationList = PDFUtil.locationExtraction(pdfData, keyword, j);
                        if (locationList != null && locationList.size() > 0) {
                            for (int n = 0; n < locationList.size(); n++) {
                                TextAppearance appearance2 = new TextAppearance();
                                final Rectangle rect = locationList.get(n);
                                float llx = rect.getX();
                                float lly = rect.getY();
                                llx = llx + offsetX;
                                lly = lly + offsetY;
                                appearance2.setPageNum(j);
                                appearance2.setRectangle(new Rectangle(llx, lly, width, height));
                                appearance2.setTransparency(1f);
                                appearance2.setSignText(textBean.getTextValue());
                                appearance2.setFontColor(fontColor);
                                appearance2.setFontSize(fontSize);
                                appearance2.setFont(pdfFont);
                                appearance2.setUpperLeftCoordinate(false);
                                appearanceList.add(appearance2);
                            }
                        }
                    }
                }
            }
            // All collected appearances are drawn in one pass over the original pdfData.
            ContentUtil.addTextToPdf(pdfData, baos, appearanceList);

            // If nothing was written to baos, the input bytes are returned unchanged.
            if (null != baos && baos.size() > 0) {
                pdfData = baos.toByteArray();
            }
            return pdfData;
        } catch (Exception e) {
            throw new Exception("pdf合成文本出错", e);
        }
    }


    /**
     * 根据格式化好的业务数据合成图片
     *
     * @param pdfData
     * @param imageBeanInfos
     * @return
     * @throws Exception
     */
    public static byte[] compoundPdfDataByImage(byte[] pdfData, List<ImageInfoBean> imageBeanInfos) throws Exception {
        PdfReader pdfReader = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            List<GraphicAppearance> appearanceList = new ArrayList<>();
            pdfReader = new PdfReader(pdfData);
            // The page count is read once from the original document and used for every bean.
            int pages = PDFUtil.getPageNums(pdfReader);
            for (ImageInfoBean imageBeanInfo : imageBeanInfos) {
                GraphicAppearance appearance = new GraphicAppearance();
                pdfReader = new PdfReader(pdfData);
                int pageNo = Integer.parseInt(imageBeanInfo.getPageNo());

                String imageDataStr = imageBeanInfo.getImageSource();
                //Base64解码
                byte[] imageData = Base64.decode(imageDataStr.getBytes("UTF-8"));
                // 获取图片宽高
                float[] imageWidthAndHeight = cfca.paperless.base.util.ImageUtil.getImageWidth(imageData);
                float width = Float.parseFloat(imageBeanInfo.getWidth());
                float height = Float.parseFloat(imageBeanInfo.getHeight());
                // A width or height of 0 makes both values come from the image itself. For
                // example, width "0" with height "80" uses the image's own pair and ignores the
                // 80.
                if (width == 0 || height == 0){
                    width = imageWidthAndHeight[0];
                    height = imageWidthAndHeight[1];
                }

                appearance.setStamperSr(imageData);
                appearance.setTransparency(1f);
                appearance.setUpperLeftCoordinate(false);

                if ("2".equals(imageBeanInfo.getType())) {
                    // 验证pageNo是否合理
                    if (pages < pageNo) {
                        throw new Exception("pageNo不能超过pdf总页数: pageNo=" + pageNo + " pdf总页数=" + pages);
                    }
                    // pdf盖章域
                    appearance.setPageNum(pageNo);
                    // The drawn box is 0.75 of the chosen size, so a 200 × 100 image becomes a 150
                    // × 75 box at (lx, ly).
                    appearance.setRectangle(new Rectangle(Float.parseFloat(imageBeanInfo.getLx()), Float.parseFloat(imageBeanInfo.getLy()), width * 0.75f, height * 0.75f));
                    appearanceList.add((GraphicAppearance) appearance.clone());
                } else if ("3".equals(imageBeanInfo.getType())) {
                    //关键字
                    String keyword = imageBeanInfo.getKeyword();
                    // 水平偏移量
                    int offsetX = Integer.parseInt(imageBeanInfo.getOffsetX());
                    // 垂直偏移量
                    int offsetY = Integer.parseInt(imageBeanInfo.getOffsetY());
                    pageNo = Integer.parseInt(imageBeanInfo.getPageNo());
                    boolean flag = false;
                    List<Rectangle> locationList ;
                    // pageNo 0 means every page is searched. Any other value limits the keyword
                    // search to that one page.
                    if (pageNo != 0) {
                        locationList = PDFUtil.locationExtraction(pdfData, keyword, pageNo);
                        if (locationList != null && locationList.size() > 0) {
                            flag = true;
                            for (int n = 0; n < locationList.size(); n++) {
                                final Rectangle rect = locationList.get(n);
                                float llx = rect.getX();
                                float lly = rect.getY();
                                llx = llx + offsetX;
                                lly = lly + offsetY;
                                appearance.setPageNum(pageNo);
                                appearance.setRectangle(new Rectangle(llx, lly, width * 0.75f, height * 0.75f));
                                // A clone is added because this same appearance object is changed
                                // again for each further hit. Adding it directly would leave every
                                // entry with the last hit's page and box.
                                appearanceList.add((GraphicAppearance) appearance.clone());
                            }
                        }
                    } else {
                        for (int j = 1; j <= pages; j++) {
                            locationList = PDFUtil.locationExtraction(pdfData, keyword, j);

                            if (locationList != null && locationList.size() > 0) {
                                flag = true;
                                for (int n = 0; n < locationList.size(); n++) {
                                    final Rectangle rect = locationList.get(n);
                                    float llx = rect.getX();
                                    float lly = rect.getY();
                                    llx = llx + offsetX;
                                    lly = lly + offsetY;
                                    appearance.setPageNum(j);
                                    appearance.setRectangle(new Rectangle(llx, lly, width * 0.75f, height * 0.75f));
                                    appearanceList.add((GraphicAppearance) appearance.clone());
                                }
                            }
                        }
                    }
                    // If the keyword is found on none of the searched pages, the call fails with a
                    // CodeException, which the catch below wraps.
                    if (!flag) {
                        throw new CodeException("600612", "，PDF文档中找不到关键字" + keyword);
                    }
                }
                // 每次都以原始文档合成全部已收集的图片，只保留最后一次的输出
                baos.reset();
                ContentUtil.addImageToPdf(pdfData, baos, appearanceList);
            }

            // With an empty bean list baos stays empty, and the input bytes come back unchanged.
            if (null != baos && baos.size() > 0) {
                pdfData = baos.toByteArray();
            }
            return pdfData;
        } catch (Exception e) {
            throw new Exception("pdf合成图片出错", e);
        }
    }

    /**
     * 往PDF中以附件形式合成业务数据
     *
     * @param pdfData
     * @param fileData 附件数据
     * @param fileName 附件显示名称
     * @return
     */
    public static byte[] compoundPdfDataByAttachment(byte[] pdfData, byte[] fileData, String fileName)
            throws Exception {

        // 默认不检查pdf是否已经存在签名
        return compoundPdfDataByAttachment(pdfData, fileData, fileName, false);
    }

    /**
     * 往PDF中以附件形式合成业务数据
     *
     * @param pdfData
     * @param fileData          附件数据
     * @param fileName          附件显示名称
     * @param checkPdfSignature true 检查是否存在pdf签名，false 不检查是否存在pdf签名
     * @return
     */
    public static byte[] compoundPdfDataByAttachment(byte[] pdfData, byte[] fileData, String fileName,
                                                     boolean checkPdfSignature) throws Exception {
        // Wraps fileData in a single attachment annotation and writes the annotated document to a
        // new output stream, which is returned.
        try {
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(pdfData);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

            if (checkPdfSignature) {
                // Counting reads its own stream, which leaves byteArrayInputStream unread for
                // addAnnotationList.
                int signatureNum = PDFUtil.getSignatureNum(new ByteArrayInputStream(pdfData));
                // When the check is enabled, any existing signature makes the call fail.
                if (signatureNum > 0) {
                    throw new Exception("pdf中已经存在签名不能继续合成数据 ");
                }
            }

            AnnotationList annotationList = new AnnotationList();
            Annotation annotation = new Annotation();

            // The annotation always takes the fixed box x 100, y 200, 50 wide and 20 high.
            // fileName only sets the label shown for the file.
            annotation.setRect(new Rectangle(100, 200, 50, 20));
            annotation.setFileDisplay(fileName);
            annotation.setFileData(fileData);
            annotationList.add(annotation);

            AnnotationUtil.addAnnotationList(byteArrayInputStream, byteArrayOutputStream, annotationList);

            return byteArrayOutputStream.toByteArray();
        } catch (Exception ex) {
            throw new Exception("pdf文档合成业务数据异常", ex);
        }
    }

    /**
     * Returns the number of signatures that PDFUtil.getSignatureNum reports for the document, and
     * wraps any failure.
     */
    public static int getPdfSignatureLength(byte[] pdfData) throws Exception {
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(pdfData);
            return PDFUtil.getSignatureNum(bais);
        } catch (Exception ex) {
            throw new Exception("获取PDF签名个数出错", ex);
        }
    }
}
