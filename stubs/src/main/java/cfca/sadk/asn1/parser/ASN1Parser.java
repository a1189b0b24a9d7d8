/* Stand-in for the maker's signing library (cfca.sadk): tells whether bytes are one ASN.1 SEQUENCE. */
package cfca.sadk.asn1.parser;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Sequence;

import cfca.sadk.algorithm.common.PKIException;

public class ASN1Parser {

    /** True when the bytes are exactly one SEQUENCE of definite length. */
    public static boolean isDERSequence(byte[] data) throws PKIException {
        return isSequence(data, false);
    }

    /** True when the bytes are exactly one SEQUENCE of indefinite length. */
    public static boolean isBERSequence(byte[] data) throws PKIException {
        return isSequence(data, true);
    }

    private static boolean isSequence(byte[] data, boolean indefinite) throws PKIException {
        if (data == null || data.length == 0) {
            throw new PKIException("data is empty");
        }
        if (data[0] != 0x30 || data.length < 2 || (data[1] == (byte) 0x80) != indefinite) {
            return false;
        }
        try (ASN1InputStream in = new ASN1InputStream(data)) {
            return in.readObject() instanceof ASN1Sequence && in.readObject() == null;
        } catch (Exception e) {
            return false;
        }
    }
}
