/*
 * Declares three Retrofit POST calls. Each sends a DTO as the request body and returns an
 * Observable of the full Response, so callers can read both status and body. The paths have no
 * leading slash, so Retrofit resolves them against the base URL's path.
 */
package liveness;

import com.ixnolin.faceet.core.business.models.network.ClientEventRequestDto;
import com.ixnolin.faceet.core.business.models.network.ClientEventResponseDto;
import com.ixnolin.faceet.core.business.models.network.Liveness2DRequestDto;
import com.ixnolin.faceet.core.business.models.network.Liveness2DResponseDto;
import com.ixnolin.faceet.core.business.models.network.Liveness3DRequestDto;
import com.ixnolin.faceet.core.business.models.network.Liveness3DResponseDto;

import io.reactivex.rxjava3.core.Observable;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Liveness endpoints, relative to the licensed server URL.
 */
public interface LivenessApi {
    /**
     * Because the type is Response, a non-2xx status arrives in onNext rather than onError.
     */
    @POST("liveness/2d")
    Observable<Response<Liveness2DResponseDto>> checkLiveness2d(@Body Liveness2DRequestDto request);

    @POST("liveness/3d")
    Observable<Response<Liveness3DResponseDto>> checkLiveness(@Body Liveness3DRequestDto request);

    @POST("events")
    Observable<Response<ClientEventResponseDto>> sendClientEvent(@Body ClientEventRequestDto request);
}
