package com.ixnolin.faceet.core.business.helpers.network;

import androidx.annotation.NonNull;

import h50.m0_2;

import i50.h_2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import x00.a0_2;
import x00.g_2;
import x00.w_2;

/**
 * Builds one HTTP client and service factory per instance. All settings are fixed at construction.
 */
public final class RetrofitService {
    /**
     * Applied to all four client timeouts below, so any one phase may take up to two minutes.
     */
    private static final long TIMEOUT_SECONDS = 120;

    private final String apiUrl;
    private final String domain;
    private final String pin;
    private final List<w_2> interceptors;
    private final m0_2 retrofit;

    private RetrofitService(Builder builder) {
        apiUrl = Builder.getApiUrl(builder);
        domain = Builder.getDomain(builder);
        pin = Builder.getPin(builder);
        // This is the builder's own list. Calling addInterceptor on the builder again would change
        // it, but the client built below keeps what it had.
        interceptors = Builder.getInterceptors(builder);

        a0_2.a_2 okhttpBuilder = new a0_2.a_2();
        // Interceptors are installed in list order. RequestFactory adds HeaderInterceptor before
        // ErrorInterceptor.
        for (w_2 interceptor : interceptors) {
            okhttpBuilder.a(interceptor);
        }
        a0_2 okhttpClient = okhttpBuilder
                .g(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .X(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .T(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .e(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .f(new g_2.a_2()
                        .a(domain, pin)
                        .b())
                .c();

        retrofit = new m0_2.b_2()
                .c(apiUrl)
                .b(j50.a_2.f())
                .a(h_2.d(lw.a_2.b()))
                .g(okhttpClient)
                .e();

    }

    static String getApiUrl(RetrofitService service) {
        return service.apiUrl;
    }

    @NonNull
    public <T> T create(Class<T> service) {
        return retrofit.b(service);
    }


    public static final class Builder {
        private final List<w_2> interceptors;
        private String apiUrl;
        private String domain;
        private String pin;

        public Builder() {
            interceptors = new ArrayList<>();
        }

        static String getApiUrl(Builder builder) {
            return builder.apiUrl;
        }

        static String getDomain(Builder builder) {
            return builder.domain;
        }

        static String getPin(Builder builder) {
            return builder.pin;
        }

        static List<w_2> getInterceptors(Builder builder) {
            return builder.interceptors;
        }

        public Builder apiUrl(String apiUrl) {
            this.apiUrl = apiUrl;
            return this;
        }

        public Builder addInterceptor(w_2 interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        public Builder domain(String domain) {
            this.domain = domain;
            return this;
        }


        public Builder pin(String pin) {
            this.pin = pin;
            return this;
        }

        /**
         * Rejects a null or empty apiUrl with IllegalArgumentException.
         * BaseAnalyzerViewModel.analyze catches that type and reports a ConfigurationException.
         */
        private void validate(RetrofitService service) {
            String apiUrl = RetrofitService.getApiUrl(service);
            if (apiUrl == null || apiUrl.isEmpty()) {
                throw new IllegalArgumentException("apiUrl can not be empty or null");
            }
        }

        public RetrofitService build() {
            RetrofitService service = new RetrofitService(this);
            validate(service);
            return service;
        }
    }
}
