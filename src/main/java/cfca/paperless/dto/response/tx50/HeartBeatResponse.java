package cfca.paperless.dto.response.tx50;

import cfca.paperless.dto.ResponseDto;

/**
 * Response 5002: heartbeat (5002 and 5003)
 */
public class HeartBeatResponse extends ResponseDto<Object> {
}
