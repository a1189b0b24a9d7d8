/*
 * Names a page and an x/y point where a signature goes, plus a file name, all kept as unchecked
 * strings.
 */
package cfca.paperless.dto.bean;

/**
 * 签章位置
 */
public class SignLocation {
    /**
     * Page number as text; nothing here parses it or checks it against the document's page count.
     */
    private String pageNo;
    private String lx;
    private String ly;
    private String signFileName;

    public String getPageNo() {
        return pageNo;
    }

    public void setPageNo(String pageNo) {
        this.pageNo = pageNo;
    }

    public String getLx() {
        return lx;
    }

    public void setLx(String lx) {
        this.lx = lx;
    }

    public String getLy() {
        return ly;
    }

    public void setLy(String ly) {
        this.ly = ly;
    }

    public String getSignFileName() {
        return signFileName;
    }

    public void setSignFileName(String signFileName) {
        this.signFileName = signFileName;
    }
}
