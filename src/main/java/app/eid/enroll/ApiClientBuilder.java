package app.eid.enroll;

import java.util.ArrayList;

/**
 * Builder class for creating ApiClient instances with configurable settings.
 * This builder follows the builder pattern to construct an ApiClient with
 * customized configuration options and interceptors.
 */
public final class ApiClientBuilder {

    public String               apiUrl;
    public String               pinnedDomain;
    public String               pin;
    /**
     * Interceptors are added to the HTTP client in the order they were added here.
     */
    public final ArrayList<okhttp3.Interceptor> interceptors = new ArrayList<>();


    /**
     * @param apiUrl server address
     */
    public final ApiClientBuilder setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
        return this;
    }

    public final ApiClientBuilder setPinnedDomain(String pinnedDomain) {
        this.pinnedDomain = pinnedDomain;
        return this;
    }

    public final ApiClientBuilder setPin(String pin) {
        this.pin = pin;
        return this;
    }

    public final ApiClientBuilder addInterceptor(okhttp3.Interceptor interceptor) {
        this.interceptors.add(interceptor);
        return this;
    }


    /**
     * Throws IllegalArgumentException when apiUrl is null or empty. The pinned domain and the pin
     * are not checked.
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
