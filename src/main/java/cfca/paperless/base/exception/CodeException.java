/*
 * An exception that carries an error code alongside its message; getCode returns the code given at
 * construction.
 */
package cfca.paperless.base.exception;

/**
 * 带错误码的异常
 */
public class CodeException extends Exception {

    private static final long serialVersionUID = 1L;

    private final String code;

    public CodeException(String code, String message) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
