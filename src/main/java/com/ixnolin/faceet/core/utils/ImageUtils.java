package com.ixnolin.faceet.core.utils;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.Base64;
import android.util.Size;

import java.io.ByteArrayOutputStream;

public abstract class ImageUtils {
    /**
     * Laplacian kernel: flat areas give 0, edges and texture give large responses.
     */
    public static final int[][] convolutionKernel = {{0, -1, 0}, {-1, 4, -1}, {0, -1, 0}};

    /**
     * Scales both sides by the factor, e.g. 0.7 turns 640x480 into 448x336.
     */
    public static Bitmap resizeImageToDesiredResolution(Bitmap bitmap, float scale) {
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Crops the face bounds, cut down to the part that lies inside the frame.
     */
    public static Bitmap cropFrameToFaceRegion(Bitmap frame, RectF faceBounds) {
        RectF bounds = new RectF(Math.max(0, faceBounds.left), Math.max(0, faceBounds.top),
                Math.min(frame.getWidth(), faceBounds.right), Math.min(frame.getHeight(), faceBounds.bottom));
        return cropBitmap(frame, bounds);
    }

    public static Bitmap cropBitmap(Bitmap bitmap, RectF rect) {
        int left = (int) rect.left;
        int top = (int) rect.top;
        return Bitmap.createBitmap(bitmap, left, top, Math.max(1, (int) rect.right - left), Math.max(1, (int) rect.bottom - top));
    }

    public static Bitmap scaleToSize(Bitmap bitmap, Size size) {
        return Bitmap.createScaledBitmap(bitmap, size.getWidth(), size.getHeight(), true);
    }

    /**
     * ARGB pixels by row: matrix[y][x].
     */
    public static int[][] toPixelMatrix(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[][] pixels = new int[height][width];
        for (int y = 0; y < height; y++) {
            bitmap.getPixels(pixels[y], 0, width, 0, y, width, 1);
        }
        return pixels;
    }

    /**
     * JPEG at quality 100, Base64 without line breaks.
     */
    public static String toBase64(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        return Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
    }
}
