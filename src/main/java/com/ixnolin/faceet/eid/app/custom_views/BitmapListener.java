/*
 * Callback pair: load receives a captured Bitmap, and clear takes no argument.
 */
package com.ixnolin.faceet.eid.app.custom_views;

import android.graphics.Bitmap;

public interface BitmapListener {
    void load(Bitmap capturedImage);
    void clear();
}
