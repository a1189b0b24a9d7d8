/*
 * Rejects data that is not a PDF. When asked, it also requires the whole document's signature
 * verification to succeed, and throws an exception otherwise.
 */
package cfca.paperless.client.util;

import cfca.paperless.base.util.validity.ValidityUtil;
import cfca.sadk.seal.base.bean.sign.SealVerifyResult;
import cfca.sadk.seal.util.VerifyUtil;

public class CheckPdfUtil {

    /**
     * 验证签章、文档的合法性
     *
     * @param pdfData
     * @param isVerify 是否验证文档完整性
     * @throws Exception
     */
    public static void checkPdfData(byte[] pdfData, boolean isVerify) throws Exception {
        // 先验证是否是pdf文件
        ValidityUtil.checkIsPdfFile(pdfData);

        if (isVerify) {
            // Only runs when isVerify is true; otherwise only the PDF format check applies.
            SealVerifyResult verifyResult = VerifyUtil.verify(pdfData);
            if (!verifyResult.getVerifyResult()) {
                throw new Exception("验签失败");
            }
        }
    }
}
