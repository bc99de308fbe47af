/*
 * Captures one side of the card with the camera and hands the cropped image to the shared view
 * model. The side comes from the ARG_TYPE extra and picks the texts and overlay. Starting the
 * camera waits on the camera permission, which a launcher requests when it is missing; the camera
 * is unbound on pause and started again on resume. The activity is the preview's CaptureListener:
 * a captured bitmap is cropped to the overlay's card frame, resized and posted to the live data
 * for that side before leaving, while an error navigates up to the parent with error extras.
 */
package com.ixnolin.faceet.eid.app.activities;

import app.eid.enroll.CertificateGenerationException;
import app.eid.enroll.EidViewModel;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.Size;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.NavUtils;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.ixnolin.faceet.core.utils.ImageUtils;
import com.ixnolin.faceet.eid.R;
import com.ixnolin.faceet.eid.app.custom_views.CameraPreview;
import com.ixnolin.faceet.eid.app.custom_views.CaptureListener;
import com.ixnolin.faceet.eid.app.custom_views.CardOverlayView;
import com.ixnolin.faceet.eid.app.custom_views.ProgressButtonView;
import com.ixnolin.faceet.eid.business.exceptions.BaseException;
import com.ixnolin.faceet.eid.business.models.DeviceType;

import java.util.Objects;

public final class ScannerActivity extends AppCompatActivity implements CaptureListener {

    public CardSide side;
    public AppCompatTextView titleText;
    public AppCompatTextView hintText;
    public AppCompatImageView cancelButton;
    public CameraPreview cameraPreview;
    public CardOverlayView overlayView;
    public EidViewModel viewModel;
    public ActivityResultLauncher<String> launcher;

    @Override
    public final Resources.Theme getTheme() {
        Resources.Theme theme = super.getTheme();
        theme.applyStyle(R.style.Theme_Faceet_EID_Scanner, true);
        return theme;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_scanner);
        // valueOf needs exactly FRONT or REAR, and any other name throws; side must be set before
        // bindViews reads it.
        side = CardSide.valueOf(getIntent().getExtras().getString("ARG_TYPE"));
        bindViews();
        initialize();
    }

    public final void initialize() {
        viewModel = new ViewModelProvider(this).get(EidViewModel.class);
        cameraPreview.setPreviewListener(this);
        // Registered during onCreate, as androidx requires before the activity starts, so onResume
        // can launch it.
        launcher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), result -> {
            if (result) {
                cameraPreview.startCamera();
            } else {
                Toast.makeText(this, R.string.camera_permission_needed, Toast.LENGTH_SHORT).show();
                // On denial the scanner closes with nothing posted.
                onBackPressed();
            }
        });
    }

    public final void bindViews() {
        titleText = findViewById(R.id.scanner_title);
        hintText = findViewById(R.id.scanner_hint);
        cancelButton = findViewById(R.id.cancel_button);
        overlayView = findViewById(R.id.card_overlay_view);
        if (side == CardSide.FRONT) {
            titleText.setText(R.string.melli_card_front_image);
            hintText.setText(R.string.melli_card_front_image_scan_hint);
            overlayView.setType(CardSide.FRONT);
        } else {
            titleText.setText(R.string.melli_card_rear_image);
            hintText.setText(R.string.melli_card_rear_image_scan_hint);
            overlayView.setType(CardSide.REAR);
        }
        cameraPreview = findViewById(R.id.camera_preview);
        ProgressButtonView submitButton = findViewById(R.id.submit_image_button);
        submitButton.setOnClickListener(this::onSubmitClicked);
        cancelButton.setOnClickListener(v -> onBackPressed());
    }

    @Override
    public final void onPause() {
        super.onPause();
        // The provider may not exist yet when the camera never started, for example while
        // permission is pending.
        if (cameraPreview.cameraProvider != null) {
            cameraPreview.cameraProvider.unbindAll();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            cameraPreview.startCamera();
        } else {
            launcher.launch(Manifest.permission.CAMERA);
        }
    }

    public final void onSubmitClicked(View view) {
        // No capture use case means the camera is not bound; an error is reported only when the
        // device type parsed from the fixed name SMARTPHONE equals SMARTPHONE, otherwise the tap
        // does nothing.
        if (cameraPreview.imageCapture == null) {
            if (DeviceType.valueOf("smartphone".toUpperCase()) == DeviceType.SMARTPHONE) {
                cameraPreview.reportError(new CertificateGenerationException("Camera has not been started successfully, " +
                        "call start() method first"));
            }
            return;
        }

        cameraPreview.imageCapture.takePicture(ContextCompat.getMainExecutor(cameraPreview.activity),
                cameraPreview.eventHandler);
        // Blocks repeated taps while the capture runs.
        view.setClickable(false);
    }

    @Override
    public final void onCaptured(Bitmap bitmap) {
        CardOverlayView overlay = overlayView;
        Size imageSize = new Size(bitmap.getWidth(), bitmap.getHeight());
        Size viewSize = overlay.viewSize;
        Objects.requireNonNull(viewSize);
        Objects.requireNonNull(overlay.cardRect);
        // Maps the card frame from overlay coordinates to image coordinates, the image being centered on its longer side.
        float bottom;
        float left;
        float right;
        float top;
        // Both branches use one scale factor for both axes; portrait images scale by image height
        // over view height and are centered horizontally. For example, a 1200x2000 image and a
        // 1000x2000 view give scaledWidth 1000 and offset 100, so a card left edge at 100 maps to
        // 200 and a top at 400 stays at 400.
        if (imageSize.getHeight() > imageSize.getWidth()) {
            float scaledWidth = (float) imageSize.getHeight() * overlay.viewSize.getWidth() / overlay.viewSize.getHeight();
            float offset = (imageSize.getWidth() - scaledWidth) / 2.0F;
            bottom = overlay.cardRect.bottom * imageSize.getHeight() / viewSize.getHeight();
            left = overlay.cardRect.left * scaledWidth / viewSize.getWidth() + offset;
            right = overlay.cardRect.right * scaledWidth / viewSize.getWidth() + offset;
            top = overlay.cardRect.top * imageSize.getHeight() / viewSize.getHeight();
        } else {
            // Landscape images scale by image width over view width; the offset centers the view's
            // scaled height in the image height and is negative when the image is shorter than
            // that height.
            float scaledHeight = (float) imageSize.getWidth() * overlay.viewSize.getHeight() / overlay.viewSize.getWidth();
            float offset = (imageSize.getHeight() - scaledHeight) / 2.0F;
            bottom = overlay.cardRect.bottom * scaledHeight / viewSize.getHeight() + offset;
            left = overlay.cardRect.left * imageSize.getWidth() / viewSize.getWidth();
            right = overlay.cardRect.right * imageSize.getWidth() / viewSize.getWidth();
            top = overlay.cardRect.top * scaledHeight / viewSize.getHeight() + offset;
        }
        RectF newRect = new RectF(left, top, right, bottom);
        // A negative offset can push the frame past the image edge, so the origin is clamped to 0
        // and the size to what remains of the bitmap.
        int x = (int) Math.max(0.0F, newRect.left);
        int y = (int) Math.max(0.0F, newRect.top);
        Bitmap resizedBitmap = ImageUtils.resizeImageToDesiredResolution(
                Bitmap.createBitmap(bitmap,
                        x,
                        y,
                        (int) Math.min(newRect.width(), bitmap.getWidth() - x),
                        (int) Math.min(newRect.height(), bitmap.getHeight() - y)),
                0.8f);
        if (side == CardSide.FRONT) {
            // The side picks the holder: front images go to scanLiveData, rear images to
            // certificateLiveData, both on the shared repository.
            viewModel.repository.scanLiveData.postValue(resizedBitmap);
        } else {
            viewModel.repository.certificateLiveData.postValue(resizedBitmap);
        }
        // Leaving through back returns to the screen that opened the scanner, with the image
        // already posted.
        onBackPressed();
    }

    @Override
    public final void onError(BaseException e) {
        String errorMessage;
        // Same message rule as EIDBaseActivity.handleError: the exception's own message when it is
        // user-facing, else the default text plus ", CODE: " and the code.
        if (e.isEligibleToShowToUser()) {
            errorMessage = e.getMessage();
        } else {
            errorMessage = e.getDefaultMessage() + ", CODE: " + e.getCode();
        }
        String errorCode = Integer.toString(e.getCode());

        Intent returnIntent = NavUtils.getParentActivityIntent(this);
        Objects.requireNonNull(returnIntent);
        returnIntent.putExtra(EIDBaseActivity.ERROR_MESSAGE, errorMessage);
        returnIntent.putExtra(EIDBaseActivity.ERROR_CODE, errorCode);
        // Both extras are set because the flow activities' onNewIntent treats an intent as an
        // error only when ERROR_CODE and ERROR_MESSAGE are both present.
        NavUtils.navigateUpTo(this, returnIntent);
    }
}
