package cfca.paperless.dto.response.tx10;

import cfca.paperless.dto.ResponseDto;
import cfca.paperless.dto.response.responsebody.tx10.ConcatPdfListResponseBody;

/**
 * Response 1005: concatenate PDFs
 */
public class ConcatPdfListResponse extends ResponseDto<ConcatPdfListResponseBody> {
}
