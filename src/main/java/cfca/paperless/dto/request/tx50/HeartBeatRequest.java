/*
 * Passes "5002" to RequestDto with the same empty body type that the 5003 request uses.
 */
package cfca.paperless.dto.request.tx50;

import cfca.paperless.dto.RequestDto;
import cfca.paperless.dto.request.requestbody.tx50.HeartBeatRequestBody;

/**
 * Request 5002: heartbeat
 */
public class HeartBeatRequest extends RequestDto<HeartBeatRequestBody> {

    public HeartBeatRequest() {
        super("5002");
    }
}
