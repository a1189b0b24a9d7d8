/* Stand-in for the maker's signing library (cfca.sadk): an X.509 certificate read from DER or PEM bytes. */
package cfca.sadk.x509.certificate;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.PublicKey;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;

import cfca.sadk.algorithm.common.PKIException;
import cfca.sadk.lib.crypto.Session;

public class X509Cert {

    private final X509Certificate certificate;

    public X509Cert(byte[] data) throws PKIException {
        X509Certificate cert;
        try {
            cert = (X509Certificate) CertificateFactory.getInstance("X.509", Session.provider())
                    .generateCertificate(new ByteArrayInputStream(data));
        } catch (Exception e) {
            throw new PKIException("x509Cert cannot be parsed: " + e.getMessage(), e);
        }
        if (cert == null) {
            throw new PKIException("x509Cert cannot be parsed");
        }
        this.certificate = cert;
    }

    /** The certificate as a (BouncyCastle) java.security.cert.X509Certificate. */
    public X509Certificate getX509Certificate() {
        return certificate;
    }

    /** The DER encoding. */
    public byte[] getEncoded() throws PKIException {
        try {
            return certificate.getEncoded();
        } catch (CertificateEncodingException e) {
            throw new PKIException("x509Cert cannot be encoded", e);
        }
    }

    /** The ASN.1 name of the signature algorithm, e.g. "sha256WithRSAEncryption". */
    public String getSignatureAlgName() {
        String oid = certificate.getSigAlgOID();
        if ("1.2.840.113549.1.1.5".equals(oid)) {
            return "sha1WithRSAEncryption";
        } else if ("1.2.840.113549.1.1.11".equals(oid)) {
            return "sha256WithRSAEncryption";
        } else if ("1.2.840.113549.1.1.13".equals(oid)) {
            return "sha512WithRSAEncryption";
        } else if ("1.2.156.10197.1.501".equals(oid)) {
            return "sm3WithSM2Encryption";
        }
        return certificate.getSigAlgName();
    }

    public PublicKey getPublicKey() {
        return certificate.getPublicKey();
    }

    public Date getNotAfter() {
        return certificate.getNotAfter();
    }

    public Date getNotBefore() {
        return certificate.getNotBefore();
    }

    public String getSubject() {
        return X500Name.getInstance(certificate.getSubjectX500Principal().getEncoded()).toString();
    }

    public String getIssuer() {
        return X500Name.getInstance(certificate.getIssuerX500Principal().getEncoded()).toString();
    }

    public BigInteger getSerialNumber() {
        return certificate.getSerialNumber();
    }
}
