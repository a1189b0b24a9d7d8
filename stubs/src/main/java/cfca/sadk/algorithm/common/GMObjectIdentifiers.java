/* Stand-in for the maker's signing library (cfca.sadk): the Chinese national (GM) object identifiers it uses. */
package cfca.sadk.algorithm.common;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

public class GMObjectIdentifiers {

    /** The content type of an SM2 PKCS#7 SignedData. */
    public static final ASN1ObjectIdentifier sm2SignedData = new ASN1ObjectIdentifier("1.2.156.10197.6.1.4.2.2");
}
