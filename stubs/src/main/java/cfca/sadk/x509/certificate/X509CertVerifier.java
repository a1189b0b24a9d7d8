/*
 * Stand-in for the maker's signing library (cfca.sadk): checks a certificate's signature, with its own
 * key when self-signed, else with its issuer's key from the trusted certificates in the folder named by
 * the system property cfca.sadk.trustCertsPath (.cer, .crt or .pem files, DER or PEM).
 */
package cfca.sadk.x509.certificate;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.X509Certificate;

import cfca.sadk.algorithm.common.PKIException;
import cfca.sadk.lib.crypto.Session;

public class X509CertVerifier {

    /** False when the signature does not verify or no trusted issuer is found. */
    public static boolean validateCertSign(X509Cert cert) throws PKIException {
        X509Certificate certificate = cert.getX509Certificate();
        if (certificate.getSubjectX500Principal().equals(certificate.getIssuerX500Principal())) {
            return verifies(certificate, certificate.getPublicKey());
        }
        String folder = System.getProperty("cfca.sadk.trustCertsPath");
        File[] files = folder == null ? null : new File(folder).listFiles();
        if (files == null) {
            return false;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (!name.endsWith(".cer") && !name.endsWith(".crt") && !name.endsWith(".pem")) {
                continue;
            }
            X509Certificate issuer;
            try {
                issuer = new X509Cert(Files.readAllBytes(file.toPath())).getX509Certificate();
            } catch (IOException e) {
                throw new PKIException("cannot read trusted certificate " + file, e);
            }
            if (issuer.getSubjectX500Principal().equals(certificate.getIssuerX500Principal())
                    && verifies(certificate, issuer.getPublicKey())) {
                return true;
            }
        }
        return false;
    }

    private static boolean verifies(X509Certificate certificate, PublicKey key) throws PKIException {
        try {
            certificate.verify(key, Session.provider());
            return true;
        } catch (SignatureException | InvalidKeyException e) {
            return false;
        } catch (GeneralSecurityException e) {
            throw new PKIException("cannot verify certificate: " + e.getMessage(), e);
        }
    }
}
