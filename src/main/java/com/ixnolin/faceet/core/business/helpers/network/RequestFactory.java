/*
 * Process-wide holder of the network layer: init() builds a RetrofitService with certificate
 * pinning, a header interceptor and an ErrorInterceptor, and getInstance() returns it afterwards.
 * The request methods turn a frame bitmap, landmark lists or device details into request DTOs.
 * They encrypt parts of the payload with the CryptoManager and send its session key along. The
 * Observables they return are subscribed on the io scheduler by the call adapter in
 * RetrofitService and deliver on the Android main thread.
 */
package com.ixnolin.faceet.core.business.helpers.network;

import android.graphics.Bitmap;
import android.os.Build;
import android.util.Size;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixnolin.faceet.core.business.exceptions.BaseException;
import com.ixnolin.faceet.core.business.models.Landmark;
import com.ixnolin.faceet.core.business.models.network.CameraSizeRequestDto;
import com.ixnolin.faceet.core.business.models.network.ClientEventRequestDto;
import com.ixnolin.faceet.core.business.models.network.ClientEventResponseDto;
import com.ixnolin.faceet.core.business.models.network.EventLevel;
import com.ixnolin.faceet.core.business.models.network.Liveness2DRequestDto;
import com.ixnolin.faceet.core.business.models.network.Liveness2DResponseDto;
import com.ixnolin.faceet.core.business.models.network.Liveness3DRequestDto;
import com.ixnolin.faceet.core.business.models.network.Liveness3DResponseDto;
import com.ixnolin.faceet.core.utils.ImageUtils;

import java.io.IOException;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import retrofit2.Response;

import liveness.CryptoManager;
import liveness.HeaderInterceptor;
import liveness.LivenessApi;

public final class RequestFactory {
    @Nullable
    private static RequestFactory INSTANCE;
    private final RetrofitService service;
    private final CryptoManager encryptionUtil;

    private RequestFactory(String apiUrl, String apiKey, String domain, String pin, String commissionToken, String serviceType, ErrorListener errorListener) {
        // OkHttp runs interceptors in the order added, so HeaderInterceptor handles the request
        // before ErrorInterceptor, and ErrorInterceptor sees the response first on the way back.
        service = new RetrofitService.Builder()
                .apiUrl(apiUrl)
                .domain(domain)
                .pin(pin)
                .addInterceptor(new HeaderInterceptor(apiKey, serviceType, commissionToken))
                .addInterceptor(new ErrorInterceptor(errorListener))
                .build();
        encryptionUtil = CryptoManager.getInstance();
    }

    @NonNull
    public static RequestFactory getInstance() {
        // Calling getInstance() before init() fails here with IllegalArgumentException rather than
        // a NullPointerException later.
        if (INSTANCE == null)
            throw new IllegalArgumentException("init() method must call before getInstance()");
        return INSTANCE;
    }

    /**
     * synchronized serialises concurrent init() calls; each one discards the previous instance,
     * while Observables already obtained from it keep the old service.
     */
    public static synchronized void init(String apiUrl, String apiKey, String domain, String pin, String commissionToken, String serviceType, ErrorListener errorListener) {
        INSTANCE = new RequestFactory(apiUrl, apiKey, domain, pin, commissionToken, serviceType, errorListener);
    }

    public Observable<Response<Liveness2DResponseDto>> liveness2D(Bitmap bitmap, String ssn, Size size) throws IOException {
        String base64Frame = ImageUtils.toBase64(bitmap);
        // The whole base64 frame is encrypted, and the session key travels in the DTO next to it.
        base64Frame = encryptionUtil.encrypt(base64Frame);
        // The camera dimensions are copied as is, e.g. a 1280x720 Size becomes width 1280 and
        // height 720.
        CameraSizeRequestDto cameraSizeRequestDto = new CameraSizeRequestDto(size.getWidth(), size.getHeight());
        Liveness2DRequestDto liveness2DRequestDto = new Liveness2DRequestDto(base64Frame, ssn, encryptionUtil.sessionKey, cameraSizeRequestDto);
        return service
                .create(LivenessApi.class)
                .checkLiveness2d(liveness2DRequestDto)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Response<Liveness3DResponseDto>> liveness3D(List<List<Landmark>> landmarks, Bitmap bitmap, String ssn, Size size) throws IOException {
        String landmarkJson = new Gson().toJson(landmarks);
        // Only the landmark JSON is encrypted; the image below goes as plain base64.
        landmarkJson = encryptionUtil.encrypt(landmarkJson);
        String imgBase64 = ImageUtils.toBase64(bitmap);
        CameraSizeRequestDto cameraSizeRequestDto = new CameraSizeRequestDto(size.getWidth(), size.getHeight());
        Liveness3DRequestDto liveness3DRequestDto = new Liveness3DRequestDto(landmarkJson, imgBase64, ssn, encryptionUtil.sessionKey, cameraSizeRequestDto);
        // observeOn moves delivery to the main thread, while the HTTP call itself runs on the io
        // scheduler set in RetrofitService.
        return service.create(LivenessApi.class)
                .checkLiveness(liveness3DRequestDto)
                .observeOn(AndroidSchedulers.mainThread());

    }

    public Observable<Response<ClientEventResponseDto>> sendCustomerEvent(EventLevel level, String title, String description, String commissionId) {
        // LinkedHashMap keeps insertion order, so Gson writes these four fields in this fixed
        // order.
        Map<String, String> deviceInfo = new LinkedHashMap<>();
        deviceInfo.put("androidVersion", Build.VERSION.RELEASE);
        deviceInfo.put("deviceModel", Build.MODEL);
        deviceInfo.put("manufacturer", Build.MANUFACTURER);
        deviceInfo.put("sdkInt", String.valueOf(Build.VERSION.SDK_INT));
        String deviceInfoJson = new Gson().toJson(deviceInfo);
        // The event carries the current time, the caller's level, title, description and
        // commission id, a fixed client string and the device JSON.
        ClientEventRequestDto requestDto = new ClientEventRequestDto(new Date()
                , level
                , title
                , description
                , "2.1.4-4033"
                , deviceInfoJson
                , commissionId);

        return service
                .create(LivenessApi.class)
                .sendClientEvent(requestDto)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public RetrofitService getService() {
        return service;
    }


    /**
     * Receives the exceptions ErrorInterceptor maps from failed responses, on the thread executing
     * the HTTP call, just before SDKFinishedException aborts that call.
     */
    public interface ErrorListener {
        void onError(@NonNull BaseException e);
    }
}
