/* Stand-in for the maker's signing library (cfca.sadk): PKCS#1-style raw signing and verifying of a message. */
package cfca.sadk.util;

import java.security.PrivateKey;
import java.security.PublicKey;

import cfca.sadk.algorithm.common.Mechanism;
import cfca.sadk.algorithm.common.PKIException;
import cfca.sadk.lib.crypto.Session;

public class Signature {

    /** Signs with a mechanism type ("SHA256WithRSAEncryption") or a JCA name ("SHA256withRSA"). */
    public byte[] p1SignMessage(String alg, byte[] data, PrivateKey key, Session session) throws PKIException {
        try {
            // The session argument is never used here; each call signs or verifies through the
            // provider from Session.provider(), whereas the library does the work in the session
            // it is given.
            java.security.Signature signature = java.security.Signature.getInstance(jcaName(alg), Session.provider());
            signature.initSign(key);
            signature.update(data);
            return signature.sign();
        } catch (Exception e) {
            throw new PKIException("sign failed: " + e.getMessage(), e);
        }
    }

    public boolean p1VerifyMessage(String alg, byte[] data, byte[] sig, PublicKey key, Session session)
            throws PKIException {
        try {
            java.security.Signature signature = java.security.Signature.getInstance(jcaName(alg), Session.provider());
            signature.initVerify(key);
            signature.update(data);
            return signature.verify(sig);
        } catch (Exception e) {
            throw new PKIException("verify failed: " + e.getMessage(), e);
        }
    }

    private static String jcaName(String alg) {
        return alg.contains("With") ? new Mechanism(alg).getSignatureName() : alg;
    }
}
