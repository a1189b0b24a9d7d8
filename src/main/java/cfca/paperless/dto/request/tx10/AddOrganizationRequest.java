/*
 * Sends "1008" to RequestDto with a body that wraps the Organization, unlike 1009 and 1010, which
 * use it bare.
 */
package cfca.paperless.dto.request.tx10;

import cfca.paperless.dto.RequestDto;
import cfca.paperless.dto.request.requestbody.tx10.AddOrganizationRequestBody;

/**
 * Request 1008: add an organization
 */
public class AddOrganizationRequest extends RequestDto<AddOrganizationRequestBody> {

    public AddOrganizationRequest() {
        super("1008");
    }
}
