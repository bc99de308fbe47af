// Stand-in: the face detection / face mesh wrapper library (not served anywhere); see README "Stand-ins".
package com.ixnolin.mediapipe.core;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;

/**
 * The pixel work of the stand-in: the face is the box around the skin-coloured pixels (classic RGB
 * skin rule), the eyes are the centroids of the dark pixels in the upper-left and upper-right
 * quarters of that box, the nose is the centroid of the skin pixels in the box's middle band.
 * Coordinates are relative (0..1). No skin, too little of it, or no dark spot for an eye: no face.
 */
public final class SkinRegion {
    public final int width, height;
    public final int[] pixels;
    public RectF box;
    /** Share of skin pixels inside the box. */
    public float confidence;
    public PointF rightEye, leftEye, nose;

    public SkinRegion(Bitmap bitmap) {
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int left = width, top = height, right = -1, bottom = -1, skin = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (isSkin(pixels[y * width + x])) {
                    skin++;
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        if (skin < width * height / 100)
            return;
        float area = (float) (right - left + 1) * (bottom - top + 1);
        confidence = skin / area;
        int midX = (left + right) / 2, midY = (top + bottom) / 2;
        rightEye = darkCentroid(left, top, midX, midY);
        leftEye = darkCentroid(midX, top, right + 1, midY);
        nose = skinCentroid(left, top + (bottom - top) / 3, right + 1, top + 2 * (bottom - top) / 3);
        if (rightEye != null && leftEye != null && nose != null)
            box = new RectF((float) left / width, (float) top / height, (float) (right + 1) / width, (float) (bottom + 1) / height);
    }

    public static boolean isSkin(int pixel) {
        int r = Color.red(pixel), g = Color.green(pixel), b = Color.blue(pixel);
        return r > 95 && g > 40 && b > 20 && r > g && r > b && r - g > 15
                && Math.max(r, Math.max(g, b)) - Math.min(r, Math.min(g, b)) > 15;
    }

    public static int luminance(int pixel) {
        return (299 * Color.red(pixel) + 587 * Color.green(pixel) + 114 * Color.blue(pixel)) / 1000;
    }

    private PointF darkCentroid(int x0, int y0, int x1, int y1) {
        long sx = 0, sy = 0, n = 0;
        for (int y = y0; y < y1; y++)
            for (int x = x0; x < x1; x++)
                if (luminance(pixels[y * width + x]) < 60) {
                    sx += x;
                    sy += y;
                    n++;
                }
        return n < 4 ? null : new PointF((float) sx / n / width, (float) sy / n / height);
    }

    private PointF skinCentroid(int x0, int y0, int x1, int y1) {
        long sx = 0, sy = 0, n = 0;
        for (int y = y0; y < y1; y++)
            for (int x = x0; x < x1; x++)
                if (isSkin(pixels[y * width + x])) {
                    sx += x;
                    sy += y;
                    n++;
                }
        return n == 0 ? null : new PointF((float) sx / n / width, (float) sy / n / height);
    }
}
