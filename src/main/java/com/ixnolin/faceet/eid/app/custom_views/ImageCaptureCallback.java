/*
 * Turns a CameraX in-memory capture into an upright Bitmap and hands it to the CameraPreview's
 * CaptureListener, or routes failures to preview.reportError. On success the camera provider is
 * unbound first, the frame is converted, the EXIF orientation is corrected by flipping or
 * rotating, and the listener is called before the image is closed. Each handled branch of
 * onCaptureSuccess closes the ImageProxy, which CameraX needs in order to release the frame's
 * buffer.
 */
package com.ixnolin.faceet.eid.app.custom_views;

import app.eid.enroll.BitmapUtils;
import app.eid.enroll.ImageCaptureException;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.Image;

import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.impl.utils.Exif;

import java.io.IOException;

public final class ImageCaptureCallback extends ImageCapture.OnImageCapturedCallback {
    public final CameraPreview preview;

    public ImageCaptureCallback(CameraPreview cameraPreview) {
        preview = cameraPreview;
    }

    @Override
    public final void onCaptureSuccess(@androidx.annotation.NonNull ImageProxy image) {
        // Unbinding all use cases stops the camera once a frame is in hand; this is skipped while
        // the provider field is still null.
        androidx.camera.lifecycle.ProcessCameraProvider cameraProvider = preview.cameraProvider;
        if (cameraProvider != null)
            cameraProvider.unbindAll();
        Image rawImage = image.getImage();
        if (rawImage != null) {
            try {
                // EXIF is read from the proxy before conversion; an IOException anywhere in this
                // block is wrapped and reported instead of reaching CameraX.
                Exif exif = Exif.createFromImageProxy(image);
                Bitmap bitmap = BitmapUtils.imageToBitmap(rawImage);
                switch (exif.getOrientation()) {
                    // Mirroring uses a scale of -1 on one axis through createBitmap with
                    // filtering, and the three rotations go through BitmapUtils. Any other
                    // orientation value, such as transpose or normal, leaves the bitmap as
                    // converted.
                    case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                        // Flip X
                        Matrix matrix = new Matrix();
                        matrix.preScale(-1.0f, 1.0f);
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        // Rotate 180
                        bitmap = BitmapUtils.rotateBitmap(bitmap, 180.0f);
                        break;
                    case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                        // Flip Y
                        Matrix m2 = new Matrix();
                        m2.preScale(1.0f, -1.0f);
                        int w2 = bitmap.getWidth();
                        int h2 = bitmap.getHeight();
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, w2, h2, m2, true);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        // Rotate 90
                        bitmap = BitmapUtils.rotateBitmap(bitmap, 90.0f);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        // Rotate 270
                        bitmap = BitmapUtils.rotateBitmap(bitmap, 270.0f);
                        break;
                    default:
                        break;
                }
                CaptureListener previewListener = preview.previewListener;
                if (previewListener != null) {
                    previewListener.onCaptured(bitmap);
                }
                image.close();
            } catch (IOException e) {
                image.close();
                preview.reportError(new ImageCaptureException(e));
            }
        } else {
            image.close();
            // A proxy without an underlying Image is reported as an ImageCaptureException with no
            // cause.
            preview.reportError(new ImageCaptureException());
        }
    }

    @Override
    public final void onError(@androidx.annotation.NonNull androidx.camera.core.ImageCaptureException exception) {
        // CameraX's own capture error is wrapped in the app.eid.enroll ImageCaptureException
        // before it reaches reportError.
        preview.reportError(new ImageCaptureException(exception));
    }
}
