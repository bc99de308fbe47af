package app.eid.enroll;

import java.util.ArrayList;

/**
 * Builder class for creating ApiClient instances with configurable settings.
 * This builder follows the builder pattern to construct an ApiClient with
 * customized configuration options and interceptors.
 */
public final class ApiClientBuilder {

    public String               apiUrl;
    public String               username;
    public String               password;
    /**
     * Interceptors are added to the HTTP client in the order they were added here.
     */
    public final ArrayList      interceptors             = new ArrayList<>();


    /**
     * @param apiUrl server address
     */
    public final ApiClientBuilder setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
        return this;
    }

    public final ApiClientBuilder setUsername(String apiUser) {
        this.username = apiUser;
        return this;
    }

    public final ApiClientBuilder setPassword(String apiPass) {
        this.password = apiPass;
        return this;
    }

    public final ApiClientBuilder addInterceptor(okhttp3.Interceptor interceptor) {
        this.interceptors.add(interceptor);
        return this;
    }


    /**
     * Throws IllegalArgumentException when apiUrl is null or empty. Username and password are not
     * checked.
     */
    public final ApiClient build() {
        // The URL is checked before the client is built, whose Retrofit would reject a null URL
        // with a NullPointerException.
        if (apiUrl == null || apiUrl.isEmpty()) {
            throw new IllegalArgumentException("apiUrl can not be empty or null");
        }
        return new ApiClient(this);
    }
}
