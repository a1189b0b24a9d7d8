/*
 * Passes "1010" to RequestDto and uses the Organization bean itself as the body.
 */
package cfca.paperless.dto.request.tx10;

import cfca.paperless.dto.RequestDto;
import cfca.paperless.dto.bean.Organization;

/**
 * Request 1010: delete an organization
 */
public class DeleteOrganizationRequest extends RequestDto<Organization> {

    public DeleteOrganizationRequest() {
        super("1010");
    }
}
