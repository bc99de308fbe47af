package com.ixnolin.faceet.core.app.custom_views;

import android.graphics.RectF;

/**
 * Told the oval's bounds, in view pixels, whenever the overlay lays the oval out again.
 */
public interface OvalSizeListener {
    void onOvalSizeChanged(RectF ovalBounds);
}
