package cfca.paperless.dto.response.tx10;

import cfca.paperless.dto.ResponseDto;

/**
 * Response 1008: add an organization
 */
public class AddOrganizationResponse extends ResponseDto<Object> {
}
