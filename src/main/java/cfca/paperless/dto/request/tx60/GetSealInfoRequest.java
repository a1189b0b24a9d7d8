/*
 * Passes "6003" to RequestDto with SealInfoBean itself as the body type.
 */
package cfca.paperless.dto.request.tx60;

import cfca.paperless.dto.RequestDto;
import cfca.paperless.dto.bean.SealInfoBean;

/**
 * Request 6003: seal data for printing
 */
public class GetSealInfoRequest extends RequestDto<SealInfoBean> {

    public GetSealInfoRequest() {
        super("6003");
    }
}
