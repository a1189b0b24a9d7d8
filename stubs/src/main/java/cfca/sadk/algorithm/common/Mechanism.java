/*
 * Stand-in for the maker's signing library (cfca.sadk): a signature mechanism named by its type,
 * such as "SHA256WithRSAEncryption" or "SM3WithSM2Encryption"; equal by type.
 */
package cfca.sadk.algorithm.common;

public class Mechanism {

    private final String mechanismType;

    public Mechanism(String mechanismType) {
        this.mechanismType = mechanismType;
    }

    /**
     * The mechanism for a digest name: "SHA-1"/"SHA1", "SHA-256"/"SHA256" and "SHA-512"/"SHA512"
     * sign with RSA, "SM3" with SM2.
     */
    public static Mechanism getMechanismFromDigestAlgotithm(String digest) throws PKIException {
        String name = digest == null ? "" : digest.replace("-", "").toUpperCase();
        if ("SHA1".equals(name) || "SHA256".equals(name) || "SHA512".equals(name)) {
            return new Mechanism(name + "WithRSAEncryption");
        }
        if ("SM3".equals(name)) {
            return new Mechanism("SM3WithSM2Encryption");
        }
        throw new PKIException("unsupported digest algorithm: " + digest);
    }

    public String getMechanismType() {
        return mechanismType;
    }

    /** The JCA digest name, e.g. "SHA-256" or "SM3". */
    public String getDigestName() {
        String digest = mechanismType.substring(0, mechanismType.indexOf("With"));
        return digest.startsWith("SHA") ? "SHA-" + digest.substring(3) : digest;
    }

    /** The JCA signature name, e.g. "SHA256withRSA" or "SM3withSM2". */
    public String getSignatureName() {
        int with = mechanismType.indexOf("With");
        return mechanismType.substring(0, with) + "with" + mechanismType.substring(with + 4).replace("Encryption", "");
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Mechanism && mechanismType.equals(((Mechanism) other).mechanismType);
    }

    @Override
    public int hashCode() {
        return mechanismType.hashCode();
    }

    @Override
    public String toString() {
        return mechanismType;
    }
}
