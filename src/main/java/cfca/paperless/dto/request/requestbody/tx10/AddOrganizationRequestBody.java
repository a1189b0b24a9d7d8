/*
 * Wraps the organization to add in its own body object, while the 1009 and 1010 requests take an
 * Organization directly.
 */
package cfca.paperless.dto.request.requestbody.tx10;

import cfca.paperless.dto.bean.Organization;

/**
 * Request body of 1008: the organization to add
 */
public class AddOrganizationRequestBody {
    private Organization organization;

    public Organization getOrganization() {
        return organization;
    }

    public void setOrganization(Organization organization) {
        this.organization = organization;
    }
}
