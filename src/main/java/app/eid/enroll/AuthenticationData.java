package app.eid.enroll;

/**
 * The national code and the authentication reference token that authenticated requests carry.
 */
public class AuthenticationData {

    private final String nationalCode;
    private final String authenticationReferenceToken;

    public AuthenticationData(String nationalCode, String authenticationReferenceToken) {
        this.nationalCode = nationalCode;
        this.authenticationReferenceToken = authenticationReferenceToken;
    }

    public String getNationalCode() {
        return nationalCode;
    }

    public String getAuthenticationReferenceToken() {
        return authenticationReferenceToken;
    }
}
