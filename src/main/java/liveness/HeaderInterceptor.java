/*
 * Adds identification and tracing headers to each OkHttp request: fixed platform and
 * client-version values, the constructor's API key and service type, a freshly generated request
 * id, and the trace id and creation time from the shared RequestIdGenerator.
 */
package liveness;

import com.ixnolin.faceet.core.utils.RequestIdGenerator;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class HeaderInterceptor implements Interceptor {
    public final String apiKey;
    public final String serviceType;
    public final String commissionToken;

    public HeaderInterceptor(String apiKey, String serviceType, String commissionToken) {
        this.apiKey = apiKey;
        this.serviceType = serviceType;
        this.commissionToken = commissionToken;
    }

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Request.Builder request = chain.request().newBuilder()
                .addHeader("Platform", "Android")
                .addHeader("Client-Version", "2.1.4-4033")
                .addHeader("X-API-Key", apiKey)
                .addHeader("X-Request-Id", RequestIdGenerator.generate())
                .addHeader("X-Trace-Id", RequestIdGenerator.getInstance().getTraceId())
                .addHeader("X-Trace-Created", String.valueOf(RequestIdGenerator.getInstance().getTraceCreatedTime()))
                .addHeader("X-Service-Type", serviceType);
        // Only this header is optional; a null token sends the request without it.
        if (commissionToken != null) {
            request = request.addHeader("X-Commission-Token", commissionToken);
        }
        return chain.proceed(request.build());
    }
}
