/*
 * Turns the city-list result for one province into states on holder.cities: loading on subscribe,
 * then the mapped CityItem list or an error. onNext expects a Retrofit Response whose body is a
 * GetCityInformationResponseDto, cast from the raw Observer's Object. A failed response is
 * classified from its error body, and a transport failure goes through
 * EidException.fromNetworkError.
 */
package app.eid.enroll;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ixnolin.faceet.eid.business.models.network.CityMetadata;
import com.ixnolin.faceet.eid.business.models.network.ExceptionInfoDto;
import com.ixnolin.faceet.eid.business.models.network.GetCityInformationResponseDto;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;


import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import retrofit2.Response;

/**
 * Observer for the cities of one province: posts loading, the list or an error to holder.cities,
 * and caches a received list under "CITIES_KEY_" + the province code.
 */
public final class CitySubscriber implements Observer {
    public final StateHolder holder;
    public final int provinceCode;

    public CitySubscriber(StateHolder holder, int provinceCode) {
        this.holder = holder;
        this.provinceCode = provinceCode;
    }

    @Override
    public final void onSubscribe(Disposable d) {
        holder.cities.postValue(new ViewState(2, null, null));
    }

    @Override
    public final void onNext(Object o) {
        Response response = (Response) o;
        if (response.isSuccessful() && response.body() != null) {
            List<CityItem> cities = new ArrayList<>();
            for (CityMetadata metadata : ((GetCityInformationResponseDto) response.body()).getCitiesMetadata()) {
                cities.add(new CityItem(metadata.getId(), metadata.getProvinceId(), metadata.getCode(), metadata.getName()));
            }
            // Cached before posting, keyed by the province code rather than its id; province code
            // 21 gives "CITIES_KEY_21" and overwrites any list stored there before.
            holder.dataCache.store.put("CITIES_KEY_" + provinceCode, cities);
            holder.cities.postValue(new ViewState(1, cities, null));
        } else {
            // Starts as the plain error; only an error body naming InvalidStateCodeException turns
            // it into StateCodeException.
            EidException exception = new EidException();
            if (response.errorBody() != null) {
                try {
                    // The error body is consumed by string(). JSON that parses to null makes
                    // getExceptionName throw NullPointerException, which is caught with syntax and
                    // read errors so the plain error stands.
                    ExceptionInfoDto exceptionInfo = new Gson().fromJson(response.errorBody().string(), ExceptionInfoDto.class);
                    if ("InvalidStateCodeException".equals(exceptionInfo.getExceptionName())) {
                        exception = new StateCodeException();
                    }
                } catch (JsonSyntaxException | IOException | NullPointerException e) {
                    // use generic exception
                }
            }
            holder.cities.postValue(new ViewState(3, null, exception));
        }
    }

    @Override
    public final void onError(Throwable throwable) {
        // A closed SDK ends quietly: nothing is posted, so holder.cities keeps its last posted
        // state.
        if (throwable instanceof SdkClosedException) {
            return;
        }
        EidException exception = EidException.fromNetworkError(throwable);
        holder.cities.postValue(new ViewState(3, null, exception));
    }

    @Override
    public final void onComplete() {
    }
}
