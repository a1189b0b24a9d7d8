/*
 * Checks SADK X509 certificates: whether they are inside their validity period, measured against
 * the current clock or a given date; whether their signatures validate, one certificate at a time
 * or across a list; and whether a CRL lists them as revoked. Every method is static and stands
 * alone. PdfVerifyUtil uses the dated check, the list signature check and the CRL check, in that
 * order.
 */
package cfca.paperless.client.util;

import cfca.sadk.algorithm.common.PKIException;
import cfca.sadk.x509.certificate.X509CRL;
import cfca.sadk.x509.certificate.X509Cert;
import cfca.sadk.x509.certificate.X509CertVerifier;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CertVerifyUtil {

    private static final Logger sysLog = LoggerFactory.getLogger(CertVerifyUtil.class);

    public static final int CERT_OUT_OF_DATE = 1; // 证书过期

    public static final int CERT_INVALID = 2; // 证书未生效

    public static final int CERT_VALID = 0; // 证书可用

    /**
     * 验证证书是否处在有效期内,返回CERT_VALID、CERT_OUT_OF_DATE或CERT_INVALID
     *
     * @param cert 待校验证书
     * @return 校验结果
     */
    public static int verifyCertDate(X509Cert cert) {

        // 证书过期
        Date notAfter = cert.getNotAfter();
        // 证书还未生效
        Date notBefore = cert.getNotBefore();
        Date today = new Date();

        // Both comparisons are strict, so an instant equal to either bound passes. Expiry is
        // tested first, so its code wins if both tests would fail.
        if (notAfter.before(today)) {
            sysLog.error("preCert has expired.");
            return CERT_OUT_OF_DATE;
        }
        if (notBefore.after(today)) {
            sysLog.error("preCert is unvalid.");
            return CERT_INVALID;
        }
        return CERT_VALID;
    }

    /**
     * 验证证书是否处在当前time有效期内
     *
     * @param signCert
     * @param date
     * @return
     */
    public static boolean verifyCertDate(X509Cert signCert, Date date) {
        Date notBefore = signCert.getNotBefore();
        Date notAfter = signCert.getNotAfter();
        // Both comparisons are strict, so a date exactly equal to notBefore or notAfter returns
        // false. In the overload that uses the current time, such a date passes.
        if (date.after(notBefore) && date.before(notAfter)) {
            return true;
        }
        return false;
    }

    /**
     * 验证x509Cert 证书验签结果,验证成功返回true
     *
     * @param x509Cert
     * @return
     * @throws Exception
     */
    public static boolean verifyCertSign(X509Cert x509Cert) throws Exception {
        try {
            return X509CertVerifier.validateCertSign(x509Cert);
        } catch (Exception e) {
            // Any failure is rethrown with the certificate's subject DN in the message and the
            // original exception as the cause.
            throw new Exception("PDF验证错误,x509Cert verify error: " + x509Cert.getSubject(), e);
        }

    }

    /**
     * 验证x509Certs 证书链中的证书验签结果,验证成功返回true
     *
     * @param x509Certs
     * @return
     */
    public static boolean verifyCertSign(List<X509Cert> x509Certs) {
        boolean verify = true;
        try {
            for (X509Cert x509Cert : x509Certs) {
                // Each certificate is checked on its own, and the first failed signature stops the
                // loop. A PKIException from any certificate gives false instead of propagating,
                // and an empty list gives true.
                verify = verify && X509CertVerifier.validateCertSign(x509Cert);
                if (!verify) {
                    break;
                }
            }
        } catch (PKIException e) {
            verify = false;
        }
        return verify;
    }

    public static boolean verifyByCRL(X509Cert userCert, X509CRL x509crl) {
        String serialNumber = userCert.getSerialNumber().toString();
        // Returns true when the CRL lists the certificate's serial number, in its toString form,
        // as revoked, so true means the certificate fails.
        return x509crl.isRevoke(serialNumber);
    }
}
