/* Stand-in for the maker's signing library (cfca.sadk): a certificate revocation list read from DER or PEM bytes. */
package cfca.sadk.x509.certificate;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.cert.CertificateFactory;

import org.bouncycastle.asn1.x500.X500Name;

import cfca.sadk.algorithm.common.PKIException;
import cfca.sadk.lib.crypto.Session;

public class X509CRL {

    private final java.security.cert.X509CRL crl;

    public X509CRL(byte[] data) throws PKIException {
        java.security.cert.X509CRL read;
        try {
            read = (java.security.cert.X509CRL) CertificateFactory.getInstance("X.509", Session.provider())
                    .generateCRL(new ByteArrayInputStream(data));
        } catch (Exception e) {
            throw new PKIException("crl cannot be parsed: " + e.getMessage(), e);
        }
        if (read == null) {
            throw new PKIException("crl cannot be parsed");
        }
        this.crl = read;
    }

    /** True when the certificate with this decimal serial number is listed. */
    public boolean isRevoke(String serialNumber) {
        return crl.getRevokedCertificate(new BigInteger(serialNumber)) != null;
    }

    /** The issuer, in the same form as X509Cert.getIssuer(). */
    public String getIssuer() {
        return X500Name.getInstance(crl.getIssuerX500Principal().getEncoded()).toString();
    }
}
