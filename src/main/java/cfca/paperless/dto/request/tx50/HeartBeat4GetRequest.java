/*
 * Shares the field-less HeartBeatRequestBody with 5002; only the code "5003" passed to RequestDto
 * tells them apart.
 */
package cfca.paperless.dto.request.tx50;

import cfca.paperless.dto.RequestDto;
import cfca.paperless.dto.request.requestbody.tx50.HeartBeatRequestBody;

/**
 * Request 5003: heartbeat, GET form
 */
public class HeartBeat4GetRequest extends RequestDto<HeartBeatRequestBody> {

    public HeartBeat4GetRequest() {
        super("5003");
    }
}
