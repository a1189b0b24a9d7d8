package cfca.paperless.dto.request.requestbody.tx80;

import cfca.paperless.dto.bean.SealStrategy;
import cfca.paperless.dto.bean.TextBean;
import java.util.List;

/**
 * Request body of 8001: a template code, the text to draw, the business number the sealed PDF is kept under, and the seal strategies
 */
public class SynthesizeAndCompoundSealPdfRequestBody {
    private String templateCode;
    private List<TextBean> textBeanList;
    private String businessNo;
    private List<SealStrategy> sealStrategies;

    public String getTemplateCode() {
        return templateCode;
    }

    public void setTemplateCode(String templateCode) {
        this.templateCode = templateCode;
    }

    public List<TextBean> getTextBeanList() {
        return textBeanList;
    }

    public void setTextBeanList(List<TextBean> textBeanList) {
        this.textBeanList = textBeanList;
    }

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
