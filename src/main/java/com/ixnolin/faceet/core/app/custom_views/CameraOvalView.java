/*
 * Stacks a camera preview, a Lottie animation, a face overlay with an oval and a progress bar, all
 * from camera_oval_view. It turns each preview frame into a bitmap plus a face region in image
 * coordinates for a CameraOvalListener. CameraPreview delivers frames through onPreviewFrame, and
 * FaceOverlayView reports the oval in view pixels through onOvalSizeChanged; frames are dropped
 * until that report arrives. fadeInCamera shows the preview and starts the camera, releaseCamera
 * hides it and unbinds every use case, and startRatioAnimation opens the overlay from its initial
 * ratios.
 */
package com.ixnolin.faceet.core.app.custom_views;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.lifecycle.ProcessCameraProvider;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.RenderMode;
import com.ixnolin.faceet.core.R;
import com.ixnolin.faceet.core.utils.ImageUtils;

import java.util.Objects;

import liveness.ContextHelper;
import liveness.DeviceTypeParser;
import liveness.FaceRegion;
import liveness.ScoredBitmap;

public final class CameraOvalView extends FrameLayout implements PreviewFrameListener, OvalSizeListener {

    /**
     * Receives analysed frames, and also camera errors, which CameraPreview reaches by casting its
     * listener to this class.
     */
    @Nullable
    public CameraOvalListener cameraOvalListener;
    public final int openOvalAnimationDuration;
    public final int cameraFadeAnimationDuration;

    public final CameraPreview cameraPreview;
    public final LottieAnimationView lottieAnimationView;
    public final FaceOverlayView faceOverlayView;
    public final IndeterminateOvalProgressBar indeterminateProgressBar;

    /**
     * The last oval rectangle reported by the overlay, in view pixels; null until the first
     * report.
     */
    @Nullable
    public RectF ovalBounds;

    public CameraOvalView(Context context) {
        this(context, null);
    }

    public CameraOvalView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraOvalView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public CameraOvalView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        ContextHelper.prepareActivity(ContextHelper.getActivity(getContext()));
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.camera_oval_view, this, true);

        openOvalAnimationDuration = getResources().getInteger(R.integer.open_oval_animation_duration);
        cameraFadeAnimationDuration = getResources().getInteger(R.integer.camera_fade_animation_duration);

        // Children are taken by index, so the layout must keep the order preview, Lottie view,
        // overlay, progress bar, or these casts fail.
        cameraPreview = (CameraPreview) getChildAt(0);
        lottieAnimationView = (LottieAnimationView) getChildAt(1);
        faceOverlayView = (FaceOverlayView) getChildAt(2);
        indeterminateProgressBar = (IndeterminateOvalProgressBar) getChildAt(3);

        cameraPreview.setPreviewListener(this);
        faceOverlayView.setOnOvalSizeChangedListener(this);
        lottieAnimationView.addAnimatorListener(new AnimationLoadListener(this));
    }

    @Override
    public void onOvalSizeChanged(RectF ovalBounds) {
        this.ovalBounds = ovalBounds;
    }

    public void setCameraOvalListener(@Nullable CameraOvalListener cameraOvalListener) {
        this.cameraOvalListener = cameraOvalListener;
    }

    public void setInitRatio(float initRatio) {
        faceOverlayView.setInitRatio(initRatio);
    }

    public float getInitRatio() {
        return faceOverlayView.getInitRatio();
    }


    /**
     * Runs only while the overlay is still at its initial ratio, so repeated calls do nothing once
     * the animation has moved it. ObjectAnimator drives currentRatio towards 0.97 and
     * currentDiameterRatio towards 1.84 by property name, so FaceOverlayView needs matching
     * setters.
     */
    public final void startRatioAnimation() {
        if (faceOverlayView.currentRatio != faceOverlayView.initRatio){
            return;
        }
        PropertyValuesHolder ratio = PropertyValuesHolder.ofFloat("currentRatio", faceOverlayView.getInitRatio(), 0.97f);
        PropertyValuesHolder diameterRatio = PropertyValuesHolder.ofFloat("currentDiameterRatio", faceOverlayView.getInitDiameterRatio(), 1.84f);
        ObjectAnimator ofGuide = ObjectAnimator.ofPropertyValuesHolder(faceOverlayView, ratio, diameterRatio);
        ofGuide.setInterpolator(new DecelerateInterpolator(1.5f));
        ofGuide.setDuration(openOvalAnimationDuration);
        ofGuide.start();
    }

    public final void releaseCamera(){
        // Moves the overlay to a software layer, hides the preview and unbinds the camera when a
        // provider has already been obtained.
        faceOverlayView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        cameraPreview.setVisibility(View.GONE);

        ProcessCameraProvider cameraProvider = cameraPreview.cameraProvider;
        if (cameraProvider != null){
            cameraProvider.unbindAll();
        }
    }

    public final void startLottieAnimation() {
        // On API 25 and below the Lottie animation renders in software.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1)
            lottieAnimationView.setRenderMode(RenderMode.SOFTWARE);
        lottieAnimationView.setVisibility(VISIBLE);
        lottieAnimationView.playAnimation();
    }

    public final void fadeInCamera(){
        // The overlay uses a hardware layer during the fade. The preview's alpha follows the
        // animator from 0 to 1, and the camera is started right after the animator, so frames can
        // arrive while the fade is still running.
        faceOverlayView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        cameraPreview.setAlpha(0);
        cameraPreview.setVisibility(VISIBLE);
        ValueAnimator cameraFadeInAnimator = ValueAnimator.ofFloat(0f, 1f);
        cameraFadeInAnimator.setDuration(cameraFadeAnimationDuration);
        cameraFadeInAnimator.addUpdateListener(
                animation -> cameraPreview.setAlpha((float) animation.getAnimatedValue()));
        cameraFadeInAnimator.addListener(new FadeInListener(this));
        cameraFadeInAnimator.start();
        cameraPreview.startCamera();
    }

    /**
     * Runs on the camera analysis thread. The frame is ignored until the oval bounds are known.
     */
    public final void onPreviewFrame(@NonNull Bitmap frame, int rotationDegree) {
        if (ovalBounds == null)
            return;

        int width = frame.getWidth();
        int height = frame.getHeight();
        Bitmap bitmap = frame;

        // On a smartphone a wide frame is cropped to a centred square
        if (rotationDegree == 90 || rotationDegree == 270){
            // A frame at 90 or 270 degrees is stored sideways, so width and height are swapped to
            // the upright size. For example a 480x640 frame becomes 640x480 upright, so the crop
            // runs: left 320-240=80, right 560, top 0, bottom 480. The transposed RectF then cuts
            // raw x 0..480 and y 80..560, a 480x480 square.
            width = frame.getHeight();
            height = frame.getWidth();

            if (DeviceTypeParser.parse("smartphone".toUpperCase()) == 1 && width > height) {
                float newLeftPixel = (float) frame.getHeight() / 2 - (float) height / 2;
                float newTopPixel = 0;
                float newRightPixel = (float) frame.getHeight() / 2 + (float) height / 2;
                float newBottomPixel = (float) frame.getWidth();

                bitmap = ImageUtils.cropBitmap(frame, new RectF(newTopPixel, newLeftPixel, newBottomPixel, newRightPixel)); // transposed
                width = height;
            }
        }else {
            // With no rotation, a 640x480 frame gives left 80, right 560, top 0 and bottom 480, a
            // 480x480 centred square.
            if (DeviceTypeParser.parse("smartphone".toUpperCase()) == 1 && width > height) {
                float newLeftPixel = (float) frame.getWidth() / 2 - (float) height / 2;
                float newTopPixel = 0;
                float newRightPixel = (float) frame.getWidth() / 2 + (float) height / 2;
                float newBottomPixel = (float) frame.getHeight();

                bitmap = ImageUtils.cropBitmap(frame, new RectF(newLeftPixel, newTopPixel, newRightPixel, newBottomPixel));
                width = height;
            }
        }

        // imageSize is the upright and possibly cropped size, so it matches the orientation of the
        // view that the oval was measured in; a null view size throws.
        Size imageSize = new Size(width, height);
        RectF cameraOvalRectF = ovalBounds;
        Size viewSize = faceOverlayView.getViewSize();
        Objects.requireNonNull(viewSize);


        //Map ImageView coordinate system to image's coordinate system
        float newOvalBottom = cameraOvalRectF.bottom * imageSize.getHeight() / viewSize.getHeight();
        float newOvalLeft = cameraOvalRectF.left * imageSize.getWidth() / viewSize.getWidth();
        float newOvalRight = cameraOvalRectF.right * imageSize.getWidth() / viewSize.getWidth();
        float newOvalTop = cameraOvalRectF.top * imageSize.getHeight() / viewSize.getHeight();

        // Each edge is scaled by image size over view size, so in a 1080-wide view an oval left
        // edge of 270 becomes 120 for a 480-wide image.
        RectF faceBounds = new RectF(newOvalLeft, newOvalTop, newOvalRight, newOvalBottom);
        // The flag is true only while the overlay is still at its initial ratio, that is before
        // startRatioAnimation has changed it.
        boolean centred = faceOverlayView.currentRatio == faceOverlayView.initRatio;
        FaceRegion faceRegion = new FaceRegion(faceBounds, centred);
        // The bitmap is not rotated here; it is passed as is with its rotation angle, while
        // faceBounds is in upright coordinates.
        ScoredBitmap scoredBitmap = new ScoredBitmap(bitmap, rotationDegree);
        // cameraOvalListener must be set, or this call throws.
        cameraOvalListener.onFrameAnalyzed(scoredBitmap, faceRegion);
    }
}
