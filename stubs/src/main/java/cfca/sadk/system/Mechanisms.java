/* Stand-in for the maker's signing library (cfca.sadk): the signature mechanisms it names. */
package cfca.sadk.system;

import cfca.sadk.algorithm.common.Mechanism;

public class Mechanisms {

    public static final Mechanism M_SHA1_RSA = new Mechanism("SHA1WithRSAEncryption");

    public static final Mechanism M_SHA256_RSA = new Mechanism("SHA256WithRSAEncryption");

    public static final Mechanism M_SM3_SM2 = new Mechanism("SM3WithSM2Encryption");

    public static boolean isSM2WithSM3(Mechanism mechanism) {
        return M_SM3_SM2.equals(mechanism);
    }
}
