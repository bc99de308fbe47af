package liveness;

import com.ixnolin.faceet.core.business.models.Landmark;

import java.util.List;

/**
 * Receives the face mesh of one image from FaceMeshDetector.
 */
public interface DetectorListener {
    void onResult(List<Landmark> landmarks);

    void onError(Exception e);
}
