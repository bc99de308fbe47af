package json;

/**
 * Thrown when a text cannot be read as JSON of the requested type.
 */
public final class JsonReadException extends RuntimeException {
    public JsonReadException(Throwable cause) {
        super(cause);
    }
}
