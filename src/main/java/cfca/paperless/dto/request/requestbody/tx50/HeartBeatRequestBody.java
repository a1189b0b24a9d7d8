package cfca.paperless.dto.request.requestbody.tx50;

/**
 * Request body of 5002 and 5003 (no fields)
 */
public class HeartBeatRequestBody {
}
