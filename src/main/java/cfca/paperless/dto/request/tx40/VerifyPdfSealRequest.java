/*
 * Ties code "4001" to a body naming the PDF by path or by bytes for seal checks.
 */
package cfca.paperless.dto.request.tx40;

import cfca.paperless.dto.RequestDto;
import cfca.paperless.dto.request.requestbody.tx40.VerifyPdfSealRequestBody;

/**
 * 验证PDF文档印章请求
 */
public class VerifyPdfSealRequest extends RequestDto<VerifyPdfSealRequestBody> {

    public VerifyPdfSealRequest() {
        super("4001");
    }
}
