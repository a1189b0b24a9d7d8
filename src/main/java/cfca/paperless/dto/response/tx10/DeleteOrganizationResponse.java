package cfca.paperless.dto.response.tx10;

import cfca.paperless.dto.ResponseDto;

/**
 * Response 1010: delete an organization
 */
public class DeleteOrganizationResponse extends ResponseDto<Object> {
}
