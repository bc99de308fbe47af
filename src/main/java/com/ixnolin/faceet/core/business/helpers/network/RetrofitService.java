/*
 * Builds a Retrofit client over an OkHttpClient configured from a Builder. The builder collects
 * the base URL, a domain and pin for certificate pinning, and interceptors. The private
 * constructor copies them, registers the interceptors in insertion order, and applies 120-second
 * timeouts and pinning. It then wires Gson conversion and an RxJava3 call adapter that subscribes
 * calls on the io scheduler. build() checks the URL, and create() hands out API implementations.
 */
package com.ixnolin.faceet.core.business.helpers.network;

import androidx.annotation.NonNull;

import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.schedulers.Schedulers;
import okhttp3.CertificatePinner;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class RetrofitService {
    /**
     * Used for connect, read, write and whole-call timeouts alike, so one call may take up to 120
     * seconds in total before it fails.
     */
    private static final long TIMEOUT_SECONDS = 120;

    private final String apiUrl;
    private final String domain;
    private final String pin;
    private final List<Interceptor> interceptors;
    private final Retrofit retrofit;

    private RetrofitService(Builder builder) {
        apiUrl = Builder.getApiUrl(builder);
        domain = Builder.getDomain(builder);
        pin = Builder.getPin(builder);
        // This is the builder's own list, not a copy: interceptors added to the builder after
        // build() appear in this field but not in the client already built below.
        interceptors = Builder.getInterceptors(builder);

        OkHttpClient.Builder okhttpBuilder = new OkHttpClient.Builder();
        for (Interceptor interceptor : interceptors) {
            okhttpBuilder.addInterceptor(interceptor);
        }
        OkHttpClient okhttpClient = okhttpBuilder
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .callTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .certificatePinner(new CertificatePinner.Builder()
                        .add(domain, pin)
                        .build())
                .build();

        retrofit = new Retrofit.Builder()
                .baseUrl(apiUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .client(okhttpClient)
                .build();

    }

    static String getApiUrl(RetrofitService service) {
        return service.apiUrl;
    }

    /**
     * Retrofit builds a new proxy of the interface on each call, and RequestFactory calls this
     * once per request.
     */
    @NonNull
    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }


    /**
     * Setters return the builder for chaining; a repeated apiUrl, domain or pin call overwrites
     * the earlier value, while addInterceptor appends.
     */
    public static final class Builder {
        private final List<Interceptor> interceptors;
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

        static List<Interceptor> getInterceptors(Builder builder) {
            return builder.interceptors;
        }

        public Builder apiUrl(String apiUrl) {
            this.apiUrl = apiUrl;
            return this;
        }

        public Builder addInterceptor(Interceptor interceptor) {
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
         * Reads the URL back from the built service; a null or empty apiUrl fails with
         * IllegalArgumentException, and domain and pin are not checked here.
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
