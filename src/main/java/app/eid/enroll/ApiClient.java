package app.eid.enroll;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * A client class for making API calls.
 *
 */
public final class ApiClient {

    public final String apiUrl;
    public final String username;
    public final String password;
    public final h50.m0_2 retrofit;

    public ApiClient(ApiClientBuilder builder) {
        // The fields are read once here, so later changes to the builder do not affect this
        // client.
        this.apiUrl = builder.apiUrl;
        this.username = builder.username;
        this.password = builder.password;

        x00.a0_2.a_2 okHttpBuilder = new x00.a0_2.a_2();

        // Interceptors are applied in builder order, before the timeouts and the authenticator are
        // set.
        for (x00.w_2 interceptor : (ArrayList<x00.w_2>) builder.interceptors) {
            okHttpBuilder.a(interceptor);
        }

        // All four timeouts are set to 120 seconds.
        okHttpBuilder.g(120, TimeUnit.SECONDS)
                .X(120, TimeUnit.SECONDS)
                .T(120, TimeUnit.SECONDS)
                .e(120, TimeUnit.SECONDS);

        // An authenticator is always built from username and password, even when they are null.
        x00.g_2 authenticator = new x00.g_2.a_2().a(username, password).b();
        okHttpBuilder.f(authenticator);

        x00.a0_2 okHttpClient = okHttpBuilder.c();

        this.retrofit = new h50.m0_2.b_2()
                .c(apiUrl)
                .b(j50.a_2.f())
                .a(i50.h_2.d(lw.a_2.b()))
                .g(okHttpClient)
                .e();
    }

    public final Object getService() {
        // Each call asks the Retrofit instance for an EidApi service.
        return this.retrofit.b(EidApi.class);
    }
}
