package cfca.paperless.dto.request.requestbody.tx10;

import cfca.paperless.dto.bean.TextBean;
import java.util.List;

/**
 * Request body of 1004: a template code and several data sets, one filled copy each
 */
public class SynthesizeMultiDataRequestBody {
    private String templateCode;
    private List<List<TextBean>> dataList;

    public String getTemplateCode() {
        return templateCode;
    }

    public void setTemplateCode(String templateCode) {
        this.templateCode = templateCode;
    }

    public List<List<TextBean>> getDataList() {
        return dataList;
    }

    public void setDataList(List<List<TextBean>> dataList) {
        this.dataList = dataList;
    }
}
