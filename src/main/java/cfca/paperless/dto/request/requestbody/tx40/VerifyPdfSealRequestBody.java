/*
 * Names a PDF to check either by path or by bytes, plus a seal verification type; every field is
 * set independently.
 */
package cfca.paperless.dto.request.requestbody.tx40;

/**
 * 验证PDF文档印章请求体: inputType "1" file path in inputSource, "2" bytes in pdfData
 */
public class VerifyPdfSealRequestBody {
    /**
     * Nothing here checks that the field picked by inputType is filled or that the other one is
     * empty; a mismatch only shows when the request is handled.
     */
    private String inputType;
    private String inputSource;
    private byte[] pdfData;
    private String sealVerifyType;

    public String getInputType() {
        return inputType;
    }

    public void setInputType(String inputType) {
        this.inputType = inputType;
    }

    public String getInputSource() {
        return inputSource;
    }

    public void setInputSource(String inputSource) {
        this.inputSource = inputSource;
    }

    public byte[] getPdfData() {
        return pdfData;
    }

    public void setPdfData(byte[] pdfData) {
        this.pdfData = pdfData;
    }

    public String getSealVerifyType() {
        return sealVerifyType;
    }

    public void setSealVerifyType(String sealVerifyType) {
        this.sealVerifyType = sealVerifyType;
    }
}
