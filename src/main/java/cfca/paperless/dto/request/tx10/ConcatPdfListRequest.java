/*
 * Ties code "1005" to a body holding the ordered list of PDF byte arrays to join.
 */
package cfca.paperless.dto.request.tx10;

import cfca.paperless.dto.RequestDto;
import cfca.paperless.dto.request.requestbody.tx10.ConcatPdfListRequestBody;

/**
 * Request 1005: concatenate PDFs
 */
public class ConcatPdfListRequest extends RequestDto<ConcatPdfListRequestBody> {

    public ConcatPdfListRequest() {
        super("1005");
    }
}
