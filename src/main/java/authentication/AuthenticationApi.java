package authentication;

import com.ixnolin.faceet.business.models.network.Match2D2DByPictureRequestDto;
import com.ixnolin.faceet.business.models.network.Match2D2DBySsnRequestDto;
import com.ixnolin.faceet.business.models.network.Match2D2DResponseDto;

import io.reactivex.rxjava3.core.Observable;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Matches the face that passed liveness (its token) against the civil registry, by SSN and card
 * serial or by a picture.
 */
public interface AuthenticationApi {
    @POST("authentication/ssn")
    Observable<Response<Match2D2DResponseDto>> matchBySsn(@Body Match2D2DBySsnRequestDto request);

    @POST("authentication/picture")
    Observable<Response<Match2D2DResponseDto>> matchByPicture(@Body Match2D2DByPictureRequestDto request);
}
