package com.ixnolin.faceet.eid.app.custom_views;

import android.graphics.Bitmap;

import com.ixnolin.faceet.eid.business.exceptions.BaseException;

/**
 * Told of each upright captured image and of camera errors; ScannerActivity implements it.
 */
public interface CaptureListener {
    void onCaptured(Bitmap bitmap);

    void onError(BaseException e);
}
