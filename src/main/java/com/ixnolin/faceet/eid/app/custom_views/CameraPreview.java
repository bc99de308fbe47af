/*
 * Wraps a CameraX preview in a FrameLayout. The constructor reads the lens and aspect ratio from
 * XML attributes and inflates a layout whose first child is the PreviewView. startCamera finds the
 * hosting AppCompatActivity, waits on the main thread for the ProcessCameraProvider, and then
 * binds a Preview and an ImageCapture use case to that activity's lifecycle. Failures on that path
 * are wrapped in a CertificateGenerationException and given to reportError, which passes them to
 * the CaptureListener set through setPreviewListener.
 */
package com.ixnolin.faceet.eid.app.custom_views;

import app.eid.enroll.CertificateGenerationException;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.Preview;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.resolutionselector.AspectRatioStrategy;
import androidx.camera.core.resolutionselector.ResolutionSelector;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;

import com.google.common.util.concurrent.ListenableFuture;
import com.ixnolin.faceet.eid.R;
import com.ixnolin.faceet.eid.business.exceptions.BaseException;
import com.ixnolin.faceet.eid.business.models.DeviceType;

public final class CameraPreview extends FrameLayout {
    public final int lensFacing;
    public final AspectRatioStrategy aspectRatio;
    public final PreviewView previewView;
    public CaptureListener previewListener;
    public ImageCapture imageCapture;
    /**
     * Static, so every CameraPreview shares it. It keeps the last rotation read while a preview
     * was attached to a display, and stays at 0 (Surface.ROTATION_0) until then.
     */
    public static int displayRotation;
    public ProcessCameraProvider cameraProvider;
    public AppCompatActivity activity;
    public final ImageCaptureCallback eventHandler = new ImageCaptureCallback(this);

    public CameraPreview(Context context) {
        this(context, null);
    }

    public CameraPreview(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraPreview(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public CameraPreview(Context context, AttributeSet attrs, int defStyleAttr,
                         int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CameraPreview,
                defStyleAttr, defStyleRes);
        try {
            // Attribute value 1 selects the back lens, 0 or a missing attribute selects the front
            // lens, and any other value selects an external camera.
            if (a.getInteger(R.styleable.CameraPreview_camera, 0) == 1) {
                lensFacing = CameraSelector.LENS_FACING_BACK;
            } else if (a.getInteger(R.styleable.CameraPreview_camera, 0) == 0) {
                lensFacing = CameraSelector.LENS_FACING_FRONT;
            } else {
                lensFacing = CameraSelector.LENS_FACING_EXTERNAL;
            }
            // A value of 1 or a missing attribute asks for 16:9, and any other value asks for 4:3.
            // Both strategies fall back to an automatic choice when the camera lacks that ratio.
            if (a.getInteger(R.styleable.CameraPreview_aspect_ratio, 1) == 1) {
                aspectRatio = AspectRatioStrategy.RATIO_16_9_FALLBACK_AUTO_STRATEGY;
            } else {
                aspectRatio = AspectRatioStrategy.RATIO_4_3_FALLBACK_AUTO_STRATEGY;
            }
        } finally {
            a.recycle();
        }
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.camera_preview, this, true);
        // The inflated layout must put a PreviewView first among this view's children, or this
        // cast fails.
        previewView = (PreviewView) getChildAt(0);
    }

    public void setPreviewListener(CaptureListener previewListener) {
        this.previewListener = previewListener;
    }

    public final void startCamera() {
        try {
            Context context = getContext();
            Activity foundActivity = null;
            // A view's context is often a ContextWrapper around the activity, so base contexts are
            // unwrapped until an Activity turns up or the chain ends.
            while (context instanceof ContextWrapper) {
                if (context instanceof Activity) {
                    foundActivity = (Activity) context;
                    break;
                }
                context = ((ContextWrapper) context).getBaseContext();
            }
            // If the activity is not an AppCompatActivity, this cast throws and the outer catch
            // reports it. A null result passes the cast and is reported just below.
            activity = (AppCompatActivity) foundActivity;
            if (activity == null) {
                reportError(new CertificateGenerationException("Activity could not be null."));
                return;
            }
            final ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.getInstance(activity);
            // The listener runs later on the main thread, after startCamera has returned. Its
            // failures are therefore caught and reported inside it, not by the outer catch.
            cameraProviderFuture.addListener(() -> {
                try {
                    if (getDisplay() != null)
                        displayRotation = getDisplay().getRotation();
                    // The future has already completed when the listener runs, so get does not
                    // block.
                    cameraProvider = cameraProviderFuture.get();
                    ResolutionSelector config = new ResolutionSelector.Builder()
                            .setAspectRatioStrategy(aspectRatio)
                            .build();
                    Preview preview = new Preview.Builder()
                            .setResolutionSelector(config)
                            .build();
                    CameraSelector cameraSelector = new CameraSelector.Builder().requireLensFacing(lensFacing).build();
                    if (cameraProvider.hasCamera(cameraSelector)) {
                        imageCapture = new ImageCapture.Builder()
                                .setResolutionSelector(config)
                                .setTargetRotation(displayRotation)
                                .build();
                        final DeviceType mode = DeviceType.valueOf("smartphone".toUpperCase());
                        if (mode == DeviceType.CASHLESS) {
                            previewView.setImplementationMode(PreviewView.ImplementationMode.COMPATIBLE);
                            previewView.setScaleX(-1);
                        }
                        preview.setSurfaceProvider(previewView.getSurfaceProvider());
                        // Clearing earlier bindings lets startCamera be called again without the
                        // old use cases staying bound to the lifecycle.
                        cameraProvider.unbindAll();
                        cameraProvider.bindToLifecycle(activity, cameraSelector, preview, imageCapture);
                    } else {
                        reportError(new CertificateGenerationException("Device has not selectable camera"));
                    }
                } catch (Exception e) {
                    reportError(new CertificateGenerationException("Failed to start camera preview", e));
                }
            }, ContextCompat.getMainExecutor(activity));
        } catch (ClassCastException e) {
            reportError(new CertificateGenerationException("Activity must be type of AppCompatActivity"));
        }
    }

    /**
     * The error is dropped when no listener is set.
     */
    public final void reportError(BaseException e) {
        CaptureListener listener = previewListener;
        if (listener != null) {
            listener.onError(e);
        }
    }
}
