package app.eid.enroll;

import java.util.concurrent.TimeUnit;

/**
 * A client class for making API calls.
 *
 */
public final class ApiClient {

    public final String apiUrl;
    public final String pinnedDomain;
    public final String pin;
    public final retrofit2.Retrofit retrofit;

    public ApiClient(ApiClientBuilder builder) {
        // The fields are read once here, so later changes to the builder do not affect this
        // client.
        this.apiUrl = builder.apiUrl;
        this.pinnedDomain = builder.pinnedDomain;
        this.pin = builder.pin;

        okhttp3.OkHttpClient.Builder okHttpBuilder = new okhttp3.OkHttpClient.Builder();

        // Interceptors are applied in builder order, before the timeouts and the certificate pinner
        // are set.
        for (okhttp3.Interceptor interceptor : builder.interceptors) {
            okHttpBuilder.addInterceptor(interceptor);
        }

        // All four timeouts are set to 120 seconds.
        okHttpBuilder.connectTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .callTimeout(120, TimeUnit.SECONDS);

        // The certificate pinner is always built, for the pinned domain with its pin.
        okhttp3.CertificatePinner certificatePinner = new okhttp3.CertificatePinner.Builder().add(pinnedDomain, pin).build();
        okHttpBuilder.certificatePinner(certificatePinner);

        okhttp3.OkHttpClient okHttpClient = okHttpBuilder.build();

        this.retrofit = new retrofit2.Retrofit.Builder()
                .baseUrl(apiUrl)
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .addCallAdapterFactory(retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory.createWithScheduler(io.reactivex.rxjava3.schedulers.Schedulers.io()))
                .client(okHttpClient)
                .build();
    }

    public final EidApi getService() {
        // Each call asks the Retrofit instance for an EidApi service.
        return this.retrofit.create(EidApi.class);
    }
}
