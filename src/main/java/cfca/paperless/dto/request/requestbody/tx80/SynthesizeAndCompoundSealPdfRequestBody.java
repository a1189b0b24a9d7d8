package cfca.paperless.dto.request.requestbody.tx80;

import cfca.paperless.dto.bean.SealStrategy;
import cfca.paperless.dto.request.requestbody.tx10.SynthesizeBusinessDataRequestBody;
import java.util.List;

/**
 * Request body of 8001: a template code and the text to draw (as for 1003), the business number the sealed PDF is kept under, and the seal strategies
 */
public class SynthesizeAndCompoundSealPdfRequestBody extends SynthesizeBusinessDataRequestBody {
    private String businessNo;
    private List<SealStrategy> sealStrategies;

    public String getBusinessNo() {
        return businessNo;
    }

    public void setBusinessNo(String businessNo) {
        this.businessNo = businessNo;
    }

    public List<SealStrategy> getSealStrategies() {
        return sealStrategies;
    }

    public void setSealStrategies(List<SealStrategy> sealStrategies) {
        this.sealStrategies = sealStrategies;
    }
}
