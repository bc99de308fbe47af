/*
 * Stateless static helpers for the image path. A YUV_420_888 camera Image is repacked to NV21,
 * compressed to JPEG and decoded to a Bitmap. That bitmap can then be scaled by a factor or to a
 * fixed Size, cropped to face bounds, or encoded as Base64 JPEG. It can also be flattened to a
 * row-major ARGB matrix for convolution with the shared Laplacian kernel. No method keeps state,
 * so calls may come in any order.
 */
package com.ixnolin.faceet.core.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.YuvImage;
import android.media.Image;
import android.util.Base64;
import android.util.Size;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

public abstract class ImageUtils {
    /**
     * Laplacian kernel: flat areas give 0, edges and texture give large responses.
     */
    public static final int[][] convolutionKernel = {{0, -1, 0}, {-1, 4, -1}, {0, -1, 0}};

    /**
     * Scales both sides by the factor, e.g. 0.7 turns 640x480 into 448x336.
     */
    public static Bitmap resizeImageToDesiredResolution(Bitmap bitmap, float scale) {
        // Math.max keeps each side at least 1, since createScaledBitmap rejects zero; a 1x1 bitmap
        // at scale 0.3 rounds to 0 and becomes 1.
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Crops the face bounds, cut down to the part that lies inside the frame.
     */
    public static Bitmap cropFrameToFaceRegion(Bitmap frame, RectF faceBounds) {
        // Only left and top are raised to 0, and only right and bottom are lowered to the frame
        // size; bounds lying wholly past the right or bottom edge still make createBitmap throw.
        RectF bounds = new RectF(Math.max(0, faceBounds.left), Math.max(0, faceBounds.top),
                Math.min(frame.getWidth(), faceBounds.right), Math.min(frame.getHeight(), faceBounds.bottom));
        return cropBitmap(frame, bounds);
    }

    public static Bitmap cropBitmap(Bitmap bitmap, RectF rect) {
        // The casts truncate toward zero, so 10.9 becomes 10, and a width or height under 1 is
        // raised to 1 to keep createBitmap from failing.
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

    /**
     * A YUV_420_888 camera frame as a bitmap, through NV21 and a JPEG at quality 100.
     */
    public static Bitmap imageToBitmap(Image image) {
        int width = image.getWidth();
        int height = image.getHeight();
        Image.Plane[] planes = image.getPlanes();
        // Luma takes width*height bytes and the interleaved chroma half that, so 640x480 needs
        // 460800 bytes.
        byte[] nv21 = new byte[width * height * 3 / 2];
        int pos = 0;
        ByteBuffer luma = planes[0].getBuffer();
        for (int row = 0; row < height; row++, pos += width) {
            // The row stride can exceed the width, so each row is positioned on its own and only
            // width bytes are copied.
            luma.position(row * planes[0].getRowStride());
            luma.get(nv21, pos, width);
        }
        ByteBuffer u = planes[1].getBuffer();
        ByteBuffer v = planes[2].getBuffer();
        // Chroma is subsampled 2x2, and NV21 stores V before U; reading through the pixel stride
        // covers both planar and interleaved layouts.
        for (int row = 0; row < height / 2; row++) {
            for (int col = 0; col < width / 2; col++) {
                nv21[pos++] = v.get(row * planes[2].getRowStride() + col * planes[2].getPixelStride());
                nv21[pos++] = u.get(row * planes[1].getRowStride() + col * planes[1].getPixelStride());
            }
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        new YuvImage(nv21, ImageFormat.NV21, width, height, null)
                .compressToJpeg(new Rect(0, 0, width, height), 100, stream);
        byte[] jpeg = stream.toByteArray();
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }
}
