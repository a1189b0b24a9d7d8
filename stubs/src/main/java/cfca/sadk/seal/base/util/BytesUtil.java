/* Stand-in for the maker's signing library (cfca.sadk): byte array search. */
package cfca.sadk.seal.base.util;

public class BytesUtil {

    public static boolean isContainsBytes(byte[] data, byte[] pattern) {
        outer:
        for (int i = 0; i + pattern.length <= data.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return true;
        }
        return false;
    }
}
