package cfca.paperless.base.util.validity;

import cfca.sadk.com.itextpdf.kernel.pdf.PdfReader;

/**
 * 文件合法性校验工具类
 */
public class ValidityUtil {

    /**
     * Throws unless the bytes open as a PDF.
     */
    public static void checkIsPdfFile(byte[] pdfData) throws Exception {
        checkPdf(pdfData);
    }

    /**
     * Opens the bytes as a PDF and returns the reader; throws unless they are one.
     */
    public static PdfReader checkPdf(byte[] pdfData) throws Exception {
        if (pdfData == null || pdfData.length == 0) {
            throw new Exception("pdfData is null");
        }
        try {
            return new PdfReader(pdfData);
        } catch (Exception e) {
            throw new Exception("pdfData is not a pdf file", e);
        }
    }
}
