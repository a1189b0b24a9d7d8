/* Stand-in for the maker's timestamp client (cfca.sadk): the digest a timestamp imprint is made with. */
package cfca.sadk.timestamp.client.bean;

public enum HashAlgorithm {

    SHA1("SHA-1"), SHA256("SHA-256"), SHA512("SHA-512"), SM3("SM3");

    private final String digestName;

    HashAlgorithm(String digestName) {
        this.digestName = digestName;
    }

    /** The JCA digest name. */
    public String getDigestName() {
        return digestName;
    }
}
