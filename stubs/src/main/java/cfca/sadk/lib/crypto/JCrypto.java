/* Stand-in for the maker's signing library (cfca.sadk): the crypto device entry point, handing out sessions. */
package cfca.sadk.lib.crypto;

public class JCrypto {

    private static final JCrypto INSTANCE = new JCrypto();

    public static JCrypto getInstance() {
        return INSTANCE;
    }

    /** The device name and parameter are ignored: the only device is BouncyCastle. */
    public boolean initialize(String device, Object param) {
        Session.provider();
        return true;
    }

    public Session openSession(String device) {
        return new Session();
    }
}
