/*
 * Checks client requests before they are sent: seal strategies are checked according to their seal
 * type, and each transaction body is checked for its required fields. Failures are thrown as plain
 * Exceptions whose message names the field, and the first failed check ends the call. The
 * transaction checks that take an inputFiles list also append the PDF or image bytes to be sent,
 * in a fixed order, so validating a body fills the caller's list as a side effect.
 */
package cfca.paperless.client.util;

import java.util.List;

import cfca.paperless.base.util.StringUtil;
import cfca.paperless.base.util.validity.ValidityUtil;
import cfca.paperless.dto.bean.BaseStrategy;
import cfca.paperless.dto.bean.Organization;
import cfca.paperless.dto.bean.ProofSealStrategy;
import cfca.paperless.dto.bean.SealInfoBean;
import cfca.paperless.dto.bean.SealStrategy;
import cfca.paperless.dto.bean.TextBean;
import cfca.paperless.dto.request.requestbody.tx10.AddCrossToPdfRequestBody;
import cfca.paperless.dto.request.requestbody.tx10.AddOrganizationRequestBody;
import cfca.paperless.dto.request.requestbody.tx10.AddWaterMarkToPdfRequestBody;
import cfca.paperless.dto.request.requestbody.tx10.ConcatPdfListRequestBody;
import cfca.paperless.dto.request.requestbody.tx10.DownloadTemplateRequestBody;
import cfca.paperless.dto.request.requestbody.tx10.SynthesizeBusinessDataRequestBody;
import cfca.paperless.dto.request.requestbody.tx10.SynthesizeMultiDataRequestBody;
import cfca.paperless.dto.request.requestbody.tx10.UploadTemplateRequestBody;
import cfca.paperless.dto.request.requestbody.tx50.CheckNetWorkConnRequestBody;
import cfca.paperless.dto.request.requestbody.tx50.GetP10AmountRequestBody;
import cfca.paperless.dto.request.requestbody.tx50.GetSceneCertAmountRequestBody;
import cfca.paperless.dto.request.requestbody.tx50.HeartBeatRequestBody;
import cfca.paperless.dto.request.requestbody.tx60.DownloadProofFileRequestBody;
import cfca.paperless.dto.request.requestbody.tx60.QueryProofInfoListRequestBody;
import cfca.paperless.dto.request.requestbody.tx80.SynthesizeAndCompoundSealPdfRequestBody;

/**
 * 请求参数校验工具类
 */
public class ValidateUtil {

    /**
     * 校验凭证章策略: a handwriting image and a valid seal strategy
     */
    public static void checkProofSealStrategy(ProofSealStrategy proofSealStrategy) throws Exception {
        if (proofSealStrategy == null) {
            throw new Exception("proofSealStrategy is null");
        }
        // An empty handwriting image array is rejected just as null is.
        if (proofSealStrategy.getHandwritingImageData() == null || proofSealStrategy.getHandwritingImageData().length == 0) {
            throw new Exception("handwritingImageData is null");
        }
        // Proof seal strategies always get the full location checks.
        checkStrategy(proofSealStrategy, true);
    }

    /**
     * 校验签章策略; with checkLocation, also the fields that place a seal of its type
     */
    public static void checkSealStrategy4Asyn(SealStrategy sealStrategy, boolean checkLocation) throws Exception {
        if (sealStrategy == null) {
            throw new Exception("sealStrategy is null");
        }
        checkStrategy(sealStrategy, checkLocation);
    }

    /**
     * Shared by proof seal strategies and ordinary seal strategies. sealType and hashAlg are
     * always checked; the placement fields are checked only when checkLocation is true.
     */
    private static void checkStrategy(BaseStrategy strategy, boolean checkLocation) throws Exception {
        String sealType = strategy.getSealType();
        // sealType is compared as exact text, so null, " 3" or "03" are all rejected.
        if (!"1".equals(sealType) && !"2".equals(sealType) && !"3".equals(sealType)) {
            throw new Exception("sealType must be 1, 2 or 3: " + sealType);
        }
        if (StringUtil.isEmpty(strategy.getHashAlg())) {
            throw new Exception("hashAlg is null");
        }
        if (!checkLocation) {
            return;
        }
        // A signature-field seal (type 1) needs only the field name; its lx, ly and pageNo are not
        // checked.
        if ("1".equals(sealType) && StringUtil.isEmpty(strategy.getSignatureFieldName())) {
            throw new Exception("signatureFieldName is null");
        }
        // coordinate and keyword seals both read lx, ly and pageNo (a coordinate seal's places may
        // come from signLocationList instead)
        boolean strategyPlace = "3".equals(sealType)
                || "2".equals(sealType) && !CommonUtil.isNotEmpty(strategy.getSignLocationList());
        // Example: type 2 with a non-empty signLocationList skips the lx, ly and pageNo checks.
        // Type 2 with a null or empty list needs all three, and so does type 3.
        if (strategyPlace && (StringUtil.isEmpty(strategy.getLx()) || StringUtil.isEmpty(strategy.getLy()))) {
            throw new Exception("lx and ly is null");
        }
        if (strategyPlace && StringUtil.isEmpty(strategy.getPageNo())) {
            throw new Exception("pageNo is null");
        }
        // A keyword seal must also have passed the lx, ly and pageNo checks above.
        if ("3".equals(sealType) && StringUtil.isEmpty(strategy.getKeyword())) {
            throw new Exception("keyword is null");
        }
    }

    /*
     * Transaction checks: the body is there and holds its required fields; the PDFs it carries
     * open as PDFs. Its file fields (transient, never in the JSON) go into inputFiles in a fixed
     * order, which the server reads back by position.
     */

    public static void doCheckTx1001(UploadTemplateRequestBody body, List<byte[]> inputFiles) throws Exception {
        notNull(body, "requestBody");
        notEmpty(body.getTemplateCode(), "templateCode");
        // The template PDF is the only input file for this transaction.
        inputFiles.add(pdf(body.getTemplateData(), "templateData"));
    }

    public static void doCheckTx1002(DownloadTemplateRequestBody body, List<byte[]> inputFiles) throws Exception {
        notNull(body, "requestBody");
        // The download check adds nothing to inputFiles.
        notEmpty(body.getTemplateCode(), "templateCode");
    }

    public static void doCheckTx1003(SynthesizeBusinessDataRequestBody body, List<byte[]> inputFiles) throws Exception {
        notNull(body, "requestBody");
        notEmpty(body.getTemplateCode(), "templateCode");
        // The texts are checked, but no files are added.
        checkTextBeans(body.getTextBeanList());
    }

    public static void doCheckTx1004(SynthesizeMultiDataRequestBody body, List<byte[]> inputFiles) throws Exception {
        notNull(body, "requestBody");
        notEmpty(body.getTemplateCode(), "templateCode");
        if (!CommonUtil.isNotEmpty(body.getDataList())) {
            throw new Exception("dataList is null");
        }
        // Each inner list must be non-empty itself, because checkTextBeans rejects an empty list.
        for (List<TextBean> textBeans : body.getDataList()) {
            checkTextBeans(textBeans);
        }
    }

    public static void doCheckTx1005(ConcatPdfListRequestBody body, List<byte[]> inputFiles) throws Exception {
        notNull(body, "requestBody");
        // An empty or null pdfList fails here, but a list with a single entry passes.
        if (!CommonUtil.isNotEmpty(body.getPdfList())) {
            throw new Exception("pdfList is null");
        }
        // Each PDF is opened once to prove it parses. One bad entry stops the loop, and any
        // earlier entries have already been added to inputFiles by then.
        for (byte[] pdfData : body.getPdfList()) {
            inputFiles.add(pdf(pdfData, "pdfList"));
        }
    }

    public static void doCheckTx1006(AddWaterMarkToPdfRequestBody body, List<byte[]> inputFiles) throws Exception {
        notNull(body, "requestBody");
        notEmpty(body.getWaterMarkText(), "waterMarkText");
        inputFiles.add(pdf(body.getPdf(), "pdf"));
    }

    public static void doCheckTx1007(AddCrossToPdfRequestBody body, List<byte[]> inputFiles) throws Exception {
        notNull(body, "requestBody");
        // The PDF is checked before the image, and both are added only after both checks pass: the
        // PDF at position 0 and the image at position 1.
        byte[] pdfData = pdf(body.getPdf(), "pdf");
        // The seal image is only checked for presence; its bytes are not decoded.
        if (body.getSealImage() == null || body.getSealImage().length == 0) {
            throw new Exception("sealImage is null");
        }
        inputFiles.add(pdfData);
        inputFiles.add(body.getSealImage());
    }

    public static void doCheckTx1008(AddOrganizationRequestBody body) throws Exception {
        notNull(body, "requestBody");
        // Adding an organization needs both a code and a name, which doCheckTx1009 checks through
        // doCheckTx1010.
        doCheckTx1009(body.getOrganization());
    }

    public static void doCheckTx1009(Organization organization) throws Exception {
        // The code is checked first, so an organization missing both fields is reported as missing
        // orgCode.
        doCheckTx1010(organization);
        notEmpty(organization.getOrgName(), "orgName");
    }

    public static void doCheckTx1010(Organization organization) throws Exception {
        // A null organization is reported before any of its fields is read.
        notNull(organization, "organization");
        notEmpty(organization.getOrgCode(), "orgCode");
    }

    public static void doCheckTx5001(CheckNetWorkConnRequestBody body) throws Exception {
        notNull(body, "requestBody");
    }

    /** Used by 5002 and 5003. */
    public static void doCheckTx5002(HeartBeatRequestBody body) throws Exception {
        notNull(body, "requestBody");
    }

    /** Used by 5004. */
    public static void doCheckTx5003(GetP10AmountRequestBody body) throws Exception {
        notNull(body, "requestBody");
        notEmpty(body.getAccount(), "account");
    }

    /** Used by 5005. */
    public static void doCheckTx5004(GetSceneCertAmountRequestBody body) throws Exception {
        notNull(body, "requestBody");
        notEmpty(body.getAccount(), "account");
    }

    public static void doCheckTx6001(QueryProofInfoListRequestBody body) throws Exception {
        notNull(body, "requestBody");
        // Only a null or empty list is rejected; the entries themselves are not checked.
        if (!CommonUtil.isNotEmpty(body.getBusinessNoList())) {
            throw new Exception("businessNoList is null");
        }
    }

    public static void doCheckTx6002(DownloadProofFileRequestBody body) throws Exception {
        notNull(body, "requestBody");
        notEmpty(body.getBusinessNo(), "businessNo");
    }

    public static void doCheckTx6003(SealInfoBean body) throws Exception {
        notNull(body, "requestBody");
        // In this check the SealInfoBean itself is the request body.
        notEmpty(body.getSealCode(), "sealCode");
    }

    public static void doCheckTx8001(SynthesizeAndCompoundSealPdfRequestBody body, List<byte[]> inputFiles) throws Exception {
        notNull(body, "requestBody");
        notEmpty(body.getTemplateCode(), "templateCode");
        notEmpty(body.getBusinessNo(), "businessNo");
        // A null textBeanList is allowed, but a non-null empty list fails in checkTextBeans.
        if (body.getTextBeanList() != null) {
            checkTextBeans(body.getTextBeanList());
        }
        if (!CommonUtil.isNotEmpty(body.getSealStrategies())) {
            throw new Exception("sealStrategies is null");
        }
        // Each seal strategy gets the full location checks; no files are added for this
        // transaction.
        for (SealStrategy sealStrategy : body.getSealStrategies()) {
            checkSealStrategy4Asyn(sealStrategy, true);
        }
    }

    /**
     * Each text has a value, a page number and, by its type, coordinates (2) or a keyword (3).
     */
    private static void checkTextBeans(List<TextBean> textBeans) throws Exception {
        // An empty list is rejected here, so every caller that reaches this check needs at least
        // one text.
        if (!CommonUtil.isNotEmpty(textBeans)) {
            throw new Exception("textBeanList is null");
        }
        for (TextBean textBean : textBeans) {
            // A null entry is rejected before any of its fields is read.
            notNull(textBean, "textBean");
            notEmpty(textBean.getTextValue(), "textValue");
            notEmpty(textBean.getPageNo(), "pageNo");
            // Type "2" needs coordinates and type "3" needs a keyword with offsets; any other
            // type, including null, throws.
            if ("2".equals(textBean.getType())) {
                notEmpty(textBean.getLx(), "lx");
                notEmpty(textBean.getLy(), "ly");
            } else if ("3".equals(textBean.getType())) {
                notEmpty(textBean.getKeyword(), "keyword");
                notEmpty(textBean.getOffsetX(), "offsetX");
                notEmpty(textBean.getOffsetY(), "offsetY");
            } else {
                throw new Exception("type must be 2 or 3: " + textBean.getType());
            }
        }
    }

    /**
     * Presence is checked first so that the message names the field, then the bytes are parsed;
     * the same array is returned so callers can add it straight to inputFiles.
     */
    private static byte[] pdf(byte[] pdfData, String name) throws Exception {
        if (pdfData == null || pdfData.length == 0) {
            throw new Exception(name + " is null");
        }
        ValidityUtil.checkIsPdfFile(pdfData);
        return pdfData;
    }

    private static void notNull(Object value, String name) throws Exception {
        if (value == null) {
            throw new Exception(name + " is null");
        }
    }

    /**
     * Blank text counts as empty through StringUtil.isEmpty, and both cases produce the same "is
     * null" message.
     */
    private static void notEmpty(String value, String name) throws Exception {
        if (StringUtil.isEmpty(value)) {
            throw new Exception(name + " is null");
        }
    }
}
