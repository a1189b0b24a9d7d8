/* Stand-in for the iText 7 ITSAClient bundled in the maker's signing library: a source of RFC 3161 timestamp tokens. */
package cfca.sadk.com.itextpdf.signatures;

public interface ITSAClient {

    /** The JCA name of the digest the imprint must be made with, e.g. "SHA-256". */
    String getDigestAlgorithm();

    /** The DER-encoded timestamp token (a CMS ContentInfo) for the imprint. */
    byte[] getTimeStampToken(byte[] imprint) throws Exception;
}
