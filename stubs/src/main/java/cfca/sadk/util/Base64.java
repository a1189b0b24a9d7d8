/* Stand-in for the maker's signing library (cfca.sadk): Base64 decoding (line breaks allowed). */
package cfca.sadk.util;

public class Base64 {

    public static byte[] decode(byte[] data) {
        return java.util.Base64.getMimeDecoder().decode(data);
    }
}
