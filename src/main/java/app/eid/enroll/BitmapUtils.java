package app.eid.enroll;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.Image;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Static utilities for bitmap and image manipulation.
 * <p>
 * Provides rotation, {@code Image} to {@code Bitmap} conversion, and
 * Base64-encoded JPEG compression.
 * </p>
 */
public abstract class BitmapUtils {
    /**
     * Rotates a bitmap by the given number of degrees using a matrix.
     *
     * @param source  bitmap to rotate
     * @param degrees rotation angle
     *
     * @return new bitmap with applied rotation, or the source bitmap if degrees is {@code 0} or {@code 360}
     */
    public static Bitmap rotateBitmap(Bitmap source, float degrees) {
        Bitmap bitmap = source;
        // Only exactly 0 and 360 return the source itself. For example, -360 or 720 still create a
        // new bitmap.
        if (degrees != 0 && degrees != 360) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);

            // The true argument enables filtering. At 90 or 270 degrees, width and height swap in
            // the result.
            bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        }
        return bitmap;
    }

    /**
     * Converts an {@link Image} to a {@link Bitmap} by decoding the encoded
     * bytes of its first plane.
     *
     * @param image image to convert
     *
     * @return decoded bitmap
     */
    public static Bitmap imageToBitmap(Image image) {
        // Only the first plane is read, so this suits single-plane encoded images such as JPEG.
        // decodeByteArray returns null if the bytes cannot be decoded.
        ByteBuffer buffer = image.getPlanes()[0].getBuffer();
        ((Buffer) buffer).rewind();
        // The array is sized to the capacity, not the limit. If the limit is smaller, get throws
        // BufferUnderflowException.
        byte[] bitmapBytes = new byte[buffer.capacity()];
        buffer.get(bitmapBytes);
        return BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length);
    }

    /**
     * Compresses a bitmap to a Base64-encoded JPEG string.
     *
     * @param bitmap      bitmap to compress
     * @param quality     JPEG quality (0–100)
     *
     * @return Base64-encoded JPEG string
     */
    public static String bitmapToBase64(Bitmap bitmap, int quality) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Quality must be 0–100, or compress throws IllegalArgumentException.
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        // DEFAULT wraps lines and adds a trailing newline. Callers needing one unbroken line must
        // strip them.
        return Base64.encodeToString(byteArray, Base64.DEFAULT);
    }
}
