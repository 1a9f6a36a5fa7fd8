// Stand-in for the CFCA SADK error (cfca.mobile.exception.CodeException): a failure with a code.
package cfca.mobile.exception;

public class CodeException extends Exception {
    private final long code;

    public CodeException(long code, String message) {
        super(message);
        this.code = code;
    }

    public CodeException(long code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public long getCode() {
        return code;
    }
}
