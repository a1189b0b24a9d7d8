/*
 * Holds the CertBean list that a PDF seal check returns; the getter hands back the very list the
 * setter stored, and it is null until set.
 */
package cfca.paperless.dto.response.responsebody.tx40;

import cfca.paperless.dto.bean.CertBean;
import java.util.List;

/**
 * 验证PDF文档印章响应体
 */
public class VerifyPdfSealResponseBody {
    private List<CertBean> certBeans;

    public List<CertBean> getCertBeans() {
        return certBeans;
    }

    public void setCertBeans(List<CertBean> certBeans) {
        this.certBeans = certBeans;
    }
}
