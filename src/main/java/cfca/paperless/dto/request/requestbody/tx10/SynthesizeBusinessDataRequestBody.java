package cfca.paperless.dto.request.requestbody.tx10;

import cfca.paperless.dto.bean.TextBean;
import java.util.List;

/**
 * Request body of 1003: a template code and the text to draw on it
 */
public class SynthesizeBusinessDataRequestBody {
    private String templateCode;
    private List<TextBean> textBeanList;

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
}
