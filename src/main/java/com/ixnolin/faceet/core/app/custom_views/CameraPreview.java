/*
 * Wraps a CameraX PreviewView and binds a preview and an image analysis use case to the hosting
 * AppCompatActivity. Lens facing and aspect ratio are read from XML attributes in the constructor.
 * startCamera resolves the activity and asks for the ProcessCameraProvider, and bindCamera runs on
 * the main thread once the provider is ready, building the selectors and binding. analyzeImage
 * converts each analysis frame to a Bitmap and forwards it with its rotation to the
 * PreviewFrameListener. Errors become RecoverableException and are delivered through the
 * CameraOvalListener of the CameraOvalView, so the listener is expected to be a CameraOvalView.
 */
package com.ixnolin.faceet.core.app.custom_views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.media.Image;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Size;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.core.resolutionselector.AspectRatioStrategy;
import androidx.camera.core.resolutionselector.ResolutionSelector;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;

import com.google.common.util.concurrent.ListenableFuture;
import com.ixnolin.faceet.core.R;
import com.ixnolin.faceet.core.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

import liveness.ContextHelper;
import liveness.DeviceTypeParser;
import liveness.RecoverableException;

public final class CameraPreview extends FrameLayout {

    @NonNull
    public final AspectRatioStrategy aspectRatio;
    public final int cameraFacing;
    public final PreviewView previewView;
    /**
     * Set by bindCamera once the provider future completes; CameraOvalView.releaseCamera reads it
     * to unbind.
     */
    @Nullable
    public ProcessCameraProvider cameraProvider;
    @Nullable
    public PreviewFrameListener previewListener;



    public CameraPreview(Context context) {
        this(context, null);
    }

    public CameraPreview(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraPreview(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public CameraPreview(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        ContextHelper.prepareActivity(ContextHelper.getActivity(getContext()));


        // The camera attribute maps 1 to the back lens, 0 (the default) to the front, and any
        // other value to 2. The aspect_ratio attribute maps 1 (the default) to
        // 16:9 and others to 4:3. The finally block recycles
        // the TypedArray even if reading throws.
        TypedArray arry = context.getTheme()
                .obtainStyledAttributes(attrs, R.styleable.CameraPreview, defStyleAttr, defStyleRes);

        try {
            if (arry.getInteger(R.styleable.CameraPreview_camera, 0) == 1) {
                cameraFacing = CameraSelector.LENS_FACING_BACK;
            } else if (arry.getInteger(R.styleable.CameraPreview_camera, 0) == 0){
                cameraFacing = CameraSelector.LENS_FACING_FRONT;
            }else {
                cameraFacing = CameraSelector.LENS_FACING_EXTERNAL;
            }
            aspectRatio = arry.getInteger(R.styleable.CameraPreview_aspect_ratio, 1) == 1
                          ? AspectRatioStrategy.RATIO_16_9_FALLBACK_AUTO_STRATEGY
                          : AspectRatioStrategy.RATIO_4_3_FALLBACK_AUTO_STRATEGY;
        } finally {
            arry.recycle();
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.camera_preview, this, true);
        previewView = (PreviewView) getChildAt(0);
    }

    public void setPreviewListener(@Nullable PreviewFrameListener previewListener) {
        this.previewListener = previewListener;
    }

    /**
     * A null activity is reported with code 0, and so is a context whose activity is not an
     * AppCompatActivity, which shows up here as a ClassCastException. The provider listener runs
     * on the main executor, so binding happens on the main thread as CameraX requires.
     */
    public final void startCamera() {
        try {
            AppCompatActivity activity = (AppCompatActivity) ContextHelper.getActivity(getContext());
            if (activity == null) {
                if (previewListener != null) {
                    RecoverableException exception = new RecoverableException("Activity could not be null.", null, 0);
                    CameraOvalListener cameraOvalListener = ((CameraOvalView) previewListener).cameraOvalListener;
                    if (cameraOvalListener != null){
                        cameraOvalListener.onResult(exception);
                    }
                }
                return;
            }

            ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.getInstance(activity);
            cameraProviderFuture.addListener(() -> bindCamera(cameraProviderFuture, activity), ContextCompat.getMainExecutor(activity));
        } catch (ClassCastException e){
            if (previewListener != null) {
                RecoverableException exception = new RecoverableException("Activity must be type of AppCompatActivity", e, 0);
                CameraOvalListener cameraOvalListener = ((CameraOvalView) previewListener).cameraOvalListener;
                if (cameraOvalListener != null){
                    cameraOvalListener.onResult(exception);
                }
            }
        }
    }

    /**
     * get() returns without waiting because this only runs after the future has completed. Any
     * exception while getting the provider or binding is reported with code 1.
     */
    public final void bindCamera(ListenableFuture<ProcessCameraProvider> cameraProviderFuture, AppCompatActivity currentAppCompatActivity) {
        try {
            cameraProvider = cameraProviderFuture.get();
            ResolutionSelector.Builder resolutionSelectorBuilder = new ResolutionSelector.Builder()
                    .setAspectRatioStrategy(aspectRatio);

            // Smartphones only use resolutions larger than 0.3 megapixels
            if (DeviceTypeParser.parse("smartphone".toUpperCase()) == 1) {
                // Keeps sizes whose shorter side squared is above 0.3 million pixels: 640x480
                // gives 480*480 = 230400, which is dropped, and 1280x720 gives 518400, which is
                // kept. The same selector is used for preview and analysis.
                resolutionSelectorBuilder.setResolutionFilter((sizeList, tileSize) -> {
                    List<Size> sizeNeedLargeEnough = new ArrayList<>();
                    for (Size size : sizeList) {
                        int neededSize = Math.min(size.getHeight(), size.getWidth());
                        if (neededSize * neededSize / 1E6 > 0.3f) {
                            sizeNeedLargeEnough.add(size);
                        }
                    }
                    return sizeNeedLargeEnough;
                });
            }
            ResolutionSelector resolutionSelector = resolutionSelectorBuilder.build();
            Preview preview = new Preview.Builder()
                    .setResolutionSelector(resolutionSelector)
                    .build();


            CameraSelector cameraSelector = new CameraSelector.Builder()
                    .requireLensFacing(cameraFacing)
                    .build();

            // Without a camera for the requested facing, nothing is bound and code 1 is reported.
            if (cameraProvider.hasCamera(cameraSelector)) {
                // KEEP_ONLY_LATEST drops frames that arrive while analyzeImage is still busy. The
                // analyzer runs on AsyncTask.THREAD_POOL_EXECUTOR, so onPreviewFrame is called off
                // the main thread.
                ImageAnalysis imageAnalysis = new ImageAnalysis.Builder()
                        .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                        .setResolutionSelector(resolutionSelector)
                        .build();
                imageAnalysis.setAnalyzer(AsyncTask.THREAD_POOL_EXECUTOR, this::analyzeImage);

                if (DeviceTypeParser.parse("smartphone".toUpperCase()) == 1) {
                    // COMPATIBLE mode renders through a TextureView, so the -1 X scale mirrors the
                    // displayed front-lens preview.
                    previewView.setImplementationMode(PreviewView.ImplementationMode.COMPATIBLE);
                    // Only the front lens is mirrored; other facings keep a scale of 1.
                    previewView.setScaleX(cameraFacing == CameraSelector.LENS_FACING_FRONT ? -1f : 1f);
                }

                preview.setSurfaceProvider(previewView.getSurfaceProvider());
                // unbindAll removes the use cases of any earlier bind, so calling startCamera
                // again rebinds instead of adding duplicate use cases.
                cameraProvider.unbindAll();
                cameraProvider.bindToLifecycle(currentAppCompatActivity, cameraSelector, preview, imageAnalysis);
            } else {
                if (previewListener != null) {
                    RecoverableException exception = new RecoverableException("Device has not selectable camera", null, 1);
                    CameraOvalListener cameraOvalListener = ((CameraOvalView) previewListener).cameraOvalListener;
                    if (cameraOvalListener != null){
                        cameraOvalListener.onResult(exception);
                    }
                }
            }
        } catch (Exception e) {
            if (previewListener != null) {
                RecoverableException exception = new RecoverableException("Failed to start camera preview", e, 1);
                CameraOvalListener cameraOvalListener = ((CameraOvalView) previewListener).cameraOvalListener;
                if (cameraOvalListener != null){
                    cameraOvalListener.onResult(exception);
                }
            }
        }
    }

    /**
     * The frame is converted before the proxy is closed, since the Image buffers are no longer
     * valid afterwards, and closing lets CameraX deliver the next frame. A proxy without an image
     * is still closed, so the analyzer is never left holding a frame.
     */
    public final void analyzeImage(ImageProxy imageProxy) {
        Image image = imageProxy.getImage();
        Bitmap bitmap;
        if (image != null) {
            bitmap = ImageUtils.imageToBitmap(image);

            int rotationDegree = imageProxy.getImageInfo().getRotationDegrees();
            imageProxy.close();

            if (previewListener != null) {

                previewListener.onPreviewFrame(bitmap, rotationDegree);
            }
        } else {
            imageProxy.close();
        }
    }
}
