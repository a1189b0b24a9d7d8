package cfca.paperless.dto.response.tx40;

import cfca.paperless.dto.ResponseDto;
import cfca.paperless.dto.response.responsebody.tx40.VerifyPdfSealResponseBody;

/**
 * 验证PDF文档印章响应
 */
public class VerifyPdfSealResponse extends ResponseDto<VerifyPdfSealResponseBody> {
}
