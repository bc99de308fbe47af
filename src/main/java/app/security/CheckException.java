/*
 * Checked exception that only forwards an int code, a message and an optional cause to
 * CodedException.
 */
package app.security;

public class CheckException extends CodedException {

    public CheckException(int code, String message) {
        super(code, message);
    }

    public CheckException(int code, String message, Throwable throwable) {
        super(code, message, throwable);
    }
}
