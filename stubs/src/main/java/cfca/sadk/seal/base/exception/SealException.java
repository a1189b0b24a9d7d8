/*
 * Stand-in for the maker's signing library (cfca.sadk): the exception its seal calls throw.
 * Messages start with "keyword error:", "pageNum error:", "fontInfo is not found" or
 * "x509Cert is expired" where those apply.
 */
package cfca.sadk.seal.base.exception;

public class SealException extends Exception {

    private static final long serialVersionUID = 1L;

    public SealException(String message) {
        super(message);
    }

    public SealException(String message, Throwable cause) {
        super(message, cause);
    }
}
