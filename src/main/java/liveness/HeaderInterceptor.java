package liveness;

import com.ixnolin.faceet.core.utils.RequestIdGenerator;

/**
 * Intercepts each outgoing request. Every request carries the same fixed header set, plus
 * X-Commission-Token when a token was supplied.
 */
public final class HeaderInterceptor implements x00.w_2 {
    public final String apiKey;
    public final String serviceType;
    public final String commissionToken;

    public HeaderInterceptor(String apiKey, String serviceType, String commissionToken) {
        this.apiKey = apiKey;
        this.serviceType = serviceType;
        this.commissionToken = commissionToken;
    }

    @Override
    public final x00.e0_2 intercept(x00.w_2.a_2 chain) {
        // X-Request-Id is generated anew on every call. The trace id and trace time come from the
        // shared RequestIdGenerator instance.
        x00.c0_2.a_2 request = chain.q().i()
                .a("Platform", "Android")
                .a("Client-Version", "2.1.4-4033")
                .a("X-API-Key", apiKey)
                .a("X-Request-Id", RequestIdGenerator.generate())
                .a("X-Trace-Id", RequestIdGenerator.getInstance().getTraceId())
                .a("X-Trace-Created", String.valueOf(RequestIdGenerator.getInstance().getTraceCreatedTime()))
                .a("X-Service-Type", serviceType);
        // A null token means the commission header is left out entirely.
        if (commissionToken != null) {
            request = request.a("X-Commission-Token", commissionToken);
        }
        return chain.a(request.b());
    }
}
