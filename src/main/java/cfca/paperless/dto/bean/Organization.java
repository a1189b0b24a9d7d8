/*
 * Pairs an organization code with its name; the same bean is the body of the 1009 and 1010
 * requests and sits inside the 1008 body.
 */
package cfca.paperless.dto.bean;

/**
 * An organization, known by its code
 */
public class Organization {
    private String orgCode;
    private String orgName;

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }
}
