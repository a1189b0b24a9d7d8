/*
 * Ties code "1003" to a body of a template code plus a TextBean list; the 8001 body extends that
 * same body type.
 */
package cfca.paperless.dto.request.tx10;

import cfca.paperless.dto.RequestDto;
import cfca.paperless.dto.request.requestbody.tx10.SynthesizeBusinessDataRequestBody;

/**
 * Request 1003: draw data on a template
 */
public class SynthesizeBusinessDataRequest extends RequestDto<SynthesizeBusinessDataRequestBody> {

    public SynthesizeBusinessDataRequest() {
        super("1003");
    }
}
