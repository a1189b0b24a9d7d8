package cfca.paperless.dto.response.tx50;

import cfca.paperless.dto.ResponseDto;

/**
 * Response 5001: check the connection
 */
public class CheckNetWorkConnResponse extends ResponseDto<Object> {
}
