/*
 * Carries one certificate's subject DN, issuer DN, serial number and validity bounds as plain
 * strings, with no parsing or checks.
 */
package cfca.paperless.dto.bean;

/**
 * 证书信息
 */
public class CertBean {
    private String dn;
    private String issuerDn;
    private String serialNo;
    /**
     * Validity bounds stay as text in whatever format the producer wrote; nothing here compares
     * them, so judging whether the certificate is current falls to the caller.
     */
    private String notBefore;
    private String notAfter;

    public String getDn() {
        return dn;
    }

    public void setDn(String dn) {
        this.dn = dn;
    }

    public String getIssuerDn() {
        return issuerDn;
    }

    public void setIssuerDn(String issuerDn) {
        this.issuerDn = issuerDn;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public String getNotBefore() {
        return notBefore;
    }

    public void setNotBefore(String notBefore) {
        this.notBefore = notBefore;
    }

    public String getNotAfter() {
        return notAfter;
    }

    public void setNotAfter(String notAfter) {
        this.notAfter = notAfter;
    }
}
