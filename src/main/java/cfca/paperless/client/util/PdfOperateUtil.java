package cfca.paperless.client.util;

import cfca.com.itextpdf.text.BaseColor;
import cfca.com.itextpdf.text.Image;
import cfca.com.itextpdf.text.pdf.AcroFields;
import cfca.com.itextpdf.text.pdf.PdfReader;
import cfca.com.itextpdf.text.pdf.PdfStamper;
import cfca.paperless.client.bean.FieldBean;
import cfca.paperless.client.bean.ImageBean;
import cfca.paperless.client.bean.ImageLocation;
import cfca.paperless.client.bean.TextBean;
import cfca.seal.sadk.DonePdfSeal;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Helpers that fill, annotate and merge PDFs held as byte arrays.
 */
public class PdfOperateUtil {
	/**
	 * Synthesizes a business PDF
	 * 
	 * @param pdf
	 *            Copy of business documents PDF
	 * @param checkboxFieldBeanList
	 *            The key : pdf the fieldId ; Value ： the fieldValue can be "on"
	 *            or "off"
	 * @param textfieldBeanList
	 *            textfield Control information
	 * @param partialFlattening
	 *            Whether local flattening
	 * @param textBeanList
	 *            The text to add
	 * @param imageBeanList
	 *            The synthetic pictures
	 * @return content Returns the synthesized PDF
	 * @throws Exception
	 *             Exception
	 */
	public static byte[] doSynthesizeAutoBusinessPdf(byte[] pdf, List<FieldBean> checkboxFieldBeanList,
			List<FieldBean> textfieldBeanList, boolean partialFlattening, List<TextBean> textBeanList,
			List<ImageBean> imageBeanList) throws Exception {

		// The steps run in a fixed order: checkboxes, then text fields, then free text, then
		// images. Each step works on the bytes produced by the step before it. A null or empty
		// list skips its step.
		// Fill in the checkbox
		if (checkboxFieldBeanList != null && checkboxFieldBeanList.size() > 0) {
			PdfReader reader = new PdfReader(pdf);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// Checkbox values are written through a stamper on the original reader. The PDF bytes
			// are then replaced, so later steps see the checked boxes.
			PdfStamper stamper = new PdfStamper(reader, bos);
			AcroFields form = stamper.getAcroFields();
			for (int i = 0; i < checkboxFieldBeanList.size(); i++) {
				FieldBean fieldBean = checkboxFieldBeanList.get(i);
				String fieldId = fieldBean.getFieldId();
				String fieldValue = fieldBean.getFieldValue();
				form.setField(fieldId, fieldValue);
			}
			stamper.close();
			reader.close();
			pdf = bos.toByteArray();
		}

		// textField Compose
		if (null != textfieldBeanList && textfieldBeanList.size() > 0) {
			pdf = PdfCompoundUtil.compoundPdfTextfield(pdf, textfieldBeanList, partialFlattening);
		}

		// PDF to add text
		if (null != textBeanList && textBeanList.size() > 0) {
			pdf = PdfCompoundUtil.addTextToPdf(pdf, textBeanList);
		}
		// Compositing pictures
		if (null != imageBeanList && imageBeanList.size() > 0) {
			// Images are added only if at least one location was built.
			Map<String, ImageLocation> imageMap = getImageLocationMap(imageBeanList);
			if (null != imageMap && !imageMap.isEmpty()) {
				pdf = PdfCompoundUtil.compoundPdfDataByImage(pdf, 1, imageMap);
			}
		}
		return pdf;
	}

	/**
	 * Convenience overload that adds text only, with no form filling and no images.
	 */
	public static byte[] doSynthesizeAutoBusinessPdf(byte[] pdf, List<TextBean> textBeanList) throws Exception {
		return doSynthesizeAutoBusinessPdf(pdf, null, null, false, textBeanList, null);
	}

	public static byte[] doSynthesizeAutoBusinessPdf(byte[] pdf, List<TextBean> textBeanList,
			List<ImageBean> imageBeanList) throws Exception {
		return doSynthesizeAutoBusinessPdf(pdf, null, null, false, textBeanList, imageBeanList);
	}

	/**
	 * 
	 * @param imageBeanList
	 *            imageBeanList
	 * @return List of the image hashMap
	 * @throws Exception
	 *             Exception
	 */
	public static Map<String, ImageLocation> getImageLocationMap(List<ImageBean> imageBeanList) throws Exception {
		try {
			// Map keys are the list index as a string, for example "0", "1", "2". The HashMap
			// itself does not keep entries in order.
			Map<String, ImageLocation> imageMap = new HashMap<String, ImageLocation>();
			for (ImageBean imageBean : imageBeanList) {
				Image image = Image.getInstance(imageBean.getImageData());
				image.setAlignment(4);
				image.setBorder(Image.BOX);
				image.setBorderWidth(0);
				image.setBorderColor(BaseColor.WHITE);
				image.setRotationDegrees(0); // Rotating picture
				// scaleToFit keeps the image's aspect ratio within the given width and height box.
				image.scaleToFit(Float.valueOf(imageBean.getImageWidth()), Float.valueOf(imageBean.getImageHeight()));

				String type = imageBean.getType();
				ImageLocation imageLocation = null;
				// Type "2" places the image by page and coordinates. Type "3" places it relative
				// to a keyword. Any other value throws, and a null type throws a
				// NullPointerException.
				if (type.equals("2")) {
					int pageNo = imageBean.getPageNo();
					int imageLX = Integer.valueOf(imageBean.getLx());
					int imageLY = Integer.valueOf(imageBean.getLy());
					imageLocation = new ImageLocation(image, imageLX, imageLY, pageNo);
				} else if (type.equals("3")) {
					String keyword = imageBean.getKeyword();
					String locationStyle = imageBean.getLocationStyle();
					int offsetX = imageBean.getOffsetX();
					int offsetY = imageBean.getOffsetY();
					imageLocation = new ImageLocation(image, keyword, locationStyle, offsetX, offsetY);
				} else {
					throw new Exception("Type must be 2 or 3");
				}
				imageLocation.setTemplateIndex(imageBean.getTemplateIndex());
				imageMap.put(imageMap.size() + "", imageLocation);
			}
			return imageMap;
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * 
	 * @param pdfList
	 *            pdf List
	 * @param flattening
	 *            flattening
	 * @return Returns the content of CONCAT pdf
	 * @throws Exception
	 *             Exception
	 */
	public static byte[] autoConcatPdfList(List<byte[]> pdfList, boolean flattening) throws Exception {
		// A null list throws. Readers are built and passed on in list order.
		int pdfsNum = pdfList.size();
		PdfReader[] pdfReaders = new PdfReader[pdfsNum];
		for (int i = 0; i < pdfsNum; i++) {
			pdfReaders[i] = new PdfReader(pdfList.get(i));
			// When flattening, each document's form fields are flattened and the result is parsed
			// again before merging.
			if (flattening) {
				pdfReaders[i] = new PdfReader(DonePdfSeal.flattenFields(pdfReaders[i], new String[0]));
			}
		}
		byte[] pdf = DonePdfSeal.concatenatePdfs(pdfReaders);
		return pdf;
	}
	
	/**
	 *  batch merge combined preservation document
	 * @param pdfList
	 *           pdf List
	 * @return content Returns the content of CONCAT pdf
	 * @throws Exception
	 *             exception
	 */
	public static byte[] autoConcatPdfList(List<byte[]> pdfList) throws Exception {
		// Merges the documents without flattening their fields.
		return autoConcatPdfList(pdfList, false);
	}


}
