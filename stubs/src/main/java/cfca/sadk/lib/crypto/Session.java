/* Stand-in for the maker's signing library (cfca.sadk): a crypto session, which names the BouncyCastle provider. */
package cfca.sadk.lib.crypto;

import java.security.Security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class Session {

    /** The name of the provider the session works with. */
    public String getProvider() {
        return provider();
    }

    /** Registers the BouncyCastle provider once and gives its name. */
    public static synchronized String provider() {
        if (Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
        return BouncyCastleProvider.PROVIDER_NAME;
    }
}
