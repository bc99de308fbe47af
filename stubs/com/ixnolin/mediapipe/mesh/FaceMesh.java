// Stand-in: the face detection / face mesh wrapper library (not served anywhere); see README "Stand-ins".
package com.ixnolin.mediapipe.mesh;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;

import com.ixnolin.mediapipe.core.ErrorListener;
import com.ixnolin.mediapipe.core.ResultListener;
import com.ixnolin.mediapipe.core.SkinRegion;

import java.util.ArrayList;
import java.util.List;

/**
 * Face mesh from the pixels: a GRID x GRID lattice over the face box found by SkinRegion; each
 * point is {x, y, z} relative to the image, z the darkness of the pixel under it (a shading cue
 * for depth). No face gives an empty list.
 */
public final class FaceMesh {
    private static final int GRID = 8;
    private ResultListener resultListener;
    private ErrorListener errorListener;
    private boolean closed;

    public FaceMesh(Context context) {
    }

    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public void setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void detect(Bitmap bitmap) {
        if (closed) {
            if (errorListener != null)
                errorListener.onError(new IllegalStateException("FaceMesh is closed"));
            return;
        }
        SkinRegion region = new SkinRegion(bitmap);
        List<float[]> points = new ArrayList<>();
        RectF box = region.box;
        if (box != null) {
            for (int i = 0; i < GRID; i++) {
                for (int j = 0; j < GRID; j++) {
                    float x = box.left + box.width() * (j + 0.5f) / GRID;
                    float y = box.top + box.height() * (i + 0.5f) / GRID;
                    int pixel = region.pixels[(int) (y * region.height) * region.width + (int) (x * region.width)];
                    points.add(new float[]{x, y, -(255 - SkinRegion.luminance(pixel)) / 255f});
                }
            }
        }
        if (resultListener != null)
            resultListener.run(points);
    }

    public void close() {
        closed = true;
    }
}
