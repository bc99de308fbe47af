package app.eid.enroll;

/**
 * A simple holder class for storing a token.
 */
public final class TokenHolder {
    /**
     * Fixed at construction; the holder never changes its token.
     */
    public final String token;

    public TokenHolder(String token) {
        this.token = token;
    }
}
