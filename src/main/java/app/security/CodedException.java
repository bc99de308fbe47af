/*
 * Abstract Exception base that pairs a message and optional cause with an int code fixed at
 * construction; the code is read through getCode or the public final field.
 */
package app.security;

public abstract class CodedException extends Exception {

    public final int code;

    public CodedException(int code, String message) {
        super(message);
        this.code = code;
    }

    public CodedException(int code, String message, Throwable throwable) {
        super(message, throwable);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

}
