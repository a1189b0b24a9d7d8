package cfca.paperless.dto.response.tx10;

import cfca.paperless.dto.ResponseDto;

/**
 * Response 1009: update an organization
 */
public class UpdateOrganizationResponse extends ResponseDto<Object> {
}
