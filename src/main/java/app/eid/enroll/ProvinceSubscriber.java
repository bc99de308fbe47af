/*
 * Maps a province-list Response into ProvinceItem entries on holder.provinces and caches them,
 * posting loading on subscribe and an error otherwise. Unlike the city observer it reads no error
 * body: every unsuccessful or bodiless response becomes the plain EidException.
 */
package app.eid.enroll;

import com.ixnolin.faceet.eid.business.models.network.GetProvinceInformationResponseDto;
import com.ixnolin.faceet.eid.business.models.network.ProvinceMetadata;

import java.util.ArrayList;
import java.util.List;


import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import retrofit2.Response;

/**
 * Observer for the province list: posts loading, the list or an error to holder.provinces, and
 * caches a received list under "PROVINCES_KEY".
 */
public final class ProvinceSubscriber implements Observer {
    public final StateHolder holder;

    public ProvinceSubscriber(StateHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onSubscribe(Disposable d) {
        holder.provinces.postValue(new ViewState(2, null, null));
    }

    @Override
    public final void onNext(Object o) {
        Response response = (Response) o;
        if (response.isSuccessful() && response.body() != null) {
            List<ProvinceItem> provinces = new ArrayList<>();
            for (ProvinceMetadata metadata : ((GetProvinceInformationResponseDto) response.body()).getProvincesMetadata()) {
                provinces.add(new ProvinceItem(metadata.getId(), metadata.getCode(), metadata.getName()));
            }
            // The cache is written before the post, so an observer reacting to state 1 finds
            // "PROVINCES_KEY" already filled.
            holder.dataCache.store.put("PROVINCES_KEY", provinces);
            holder.provinces.postValue(new ViewState(1, provinces, null));
        } else {
            holder.provinces.postValue(new ViewState(3, null, new EidException()));
        }
    }

    @Override
    public final void onError(Throwable throwable) {
        // A closed SDK posts nothing and surfaces no error.
        if (throwable instanceof SdkClosedException) {
            return;
        }
        // Transport failures map as in EidException.fromNetworkError, e.g. UnknownHostException to
        // NoInternetException.
        EidException exception = EidException.fromNetworkError(throwable);
        holder.provinces.postValue(new ViewState(3, null, exception));
    }

    @Override
    public final void onComplete() {
    }
}
