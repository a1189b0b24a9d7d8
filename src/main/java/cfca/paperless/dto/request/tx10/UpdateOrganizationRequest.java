/*
 * Passes "1009" to RequestDto with the Organization bean as the body, the same shape as 1010.
 */
package cfca.paperless.dto.request.tx10;

import cfca.paperless.dto.RequestDto;
import cfca.paperless.dto.bean.Organization;

/**
 * Request 1009: update an organization
 */
public class UpdateOrganizationRequest extends RequestDto<Organization> {

    public UpdateOrganizationRequest() {
        super("1009");
    }
}
