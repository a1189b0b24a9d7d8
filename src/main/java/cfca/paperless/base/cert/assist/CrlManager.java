package cfca.paperless.base.cert.assist;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import cfca.paperless.base.util.StringUtil;
import cfca.sadk.algorithm.common.PKIException;
import cfca.sadk.x509.certificate.X509CRL;

/**
 * Finds certificate revocation lists in the folder named by the system property paperless.crlPath.
 */
public class CrlManager {

    /**
     * The CRL (a .crl file, DER or PEM) whose issuer has the given key (StringUtil.formatIssuerKey),
     * or null when there is none.
     */
    public static X509CRL getX509CRL(String issuerKey) throws IOException, PKIException {
        String folder = System.getProperty("paperless.crlPath");
        File[] files = folder == null ? null : new File(folder).listFiles();
        if (files == null) {
            return null;
        }
        for (File file : files) {
            if (file.getName().toLowerCase().endsWith(".crl")) {
                X509CRL crl = new X509CRL(Files.readAllBytes(file.toPath()));
                if (StringUtil.formatIssuerKey(crl.getIssuer()).equals(issuerKey)) {
                    return crl;
                }
            }
        }
        return null;
    }
}
