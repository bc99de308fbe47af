package com.ixnolin.faceet.core.app.custom_views;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

/**
 * Receives each camera frame with its rotation in degrees.
 */
public interface PreviewFrameListener {
    void onPreviewFrame(@NonNull Bitmap frame, int rotationDegree);
}
