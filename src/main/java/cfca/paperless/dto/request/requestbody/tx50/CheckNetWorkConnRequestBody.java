package cfca.paperless.dto.request.requestbody.tx50;

/**
 * Request body of 5001 (no fields)
 */
public class CheckNetWorkConnRequestBody {
}
