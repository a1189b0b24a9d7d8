package cfca.paperless.dto.response.tx60;

import cfca.paperless.dto.ResponseDto;
import cfca.paperless.dto.bean.SealInfoBean;

/**
 * Response 6003: seal data for printing
 */
public class GetSealInfoResponse extends ResponseDto<SealInfoBean> {
}
