package app.eid.enroll;

import java.io.IOException;
import java.util.Random;

/**
 * HTTP interceptor that adds the required headers to every API request.
 * <p>
 * Adds the following headers:
 * <ul>
 *     <li>{@code Platform} — always "Android"</li>
 *     <li>{@code Client-Version} — SDK version string</li>
 *     <li>{@code X-API-Key} — the API key</li>
 *     <li>{@code X-Request-Id} — random id per request, prefixed with "FACEET_SDK-"</li>
 *     <li>{@code X-Trace-Id} — stable per process via {@link TraceInfo}</li>
 *     <li>{@code X-Trace-Created} — trace creation timestamp</li>
 *     <li>{@code X-Service-Type} — the configured service type</li>
 *     <li>{@code X-Commission-Token} — only added when a commission token is set</li>
 * </ul>
 * </p>
 */
public final class HeaderInterceptor implements okhttp3.Interceptor {
    public final String apiKey;
    public final String commissionToken;
    public final String serviceType;

    public HeaderInterceptor(final String apiKey, String serviceType, String commissionToken) {
        this.apiKey = apiKey;
        this.serviceType = serviceType;
        this.commissionToken = commissionToken;
    }

    @Override
    public final okhttp3.Response intercept(okhttp3.Interceptor.Chain chain) throws IOException {
        okhttp3.Request.Builder request = chain.request().newBuilder()
                .addHeader("Platform", "Android")
                .addHeader("Client-Version", "2.4.7-4041")
                .addHeader("X-API-Key", apiKey);
        // The request id is the prefix plus 8 characters, giving 62^8 (about 2.2e14) possible ids
        // per request.
        Random rng = new Random();
        StringBuilder randomId = new StringBuilder("FACEET_SDK-");
        String alphanumericString = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        for (int i = 0; i < 8; i++) {
            // The bound 62 must equal the alphabet's length. Changing the string without changing
            // it skips characters or throws.
            randomId.append(alphanumericString.charAt(rng.nextInt(62)));
        }
        request = request.addHeader("X-Request-Id", randomId.toString())
                .addHeader("X-Trace-Id", TraceInfo.getInstance().traceId)
                .addHeader("X-Trace-Created", String.valueOf(TraceInfo.getInstance().createdAtTimestamp))
                .addHeader("X-Service-Type", serviceType);
        // The header is left out only for null. An empty token is still sent.
        if (commissionToken != null) {
            request = request.addHeader("X-Commission-Token", commissionToken);
        }
        return chain.proceed(request.build());
    }
}
