/*
 * Robolectric tests of the eID custom views, each inflated from the layout of the screen that uses
 * it under the EID theme and driven through its own fields and methods. Most checks cover how a
 * view's display follows its state: error mode, progress, the selected card side and whether an
 * image is set. The recreation checks save one view's state and restore it into a freshly inflated
 * twin, so only what the saved Parcelable carries can make them pass.
 */
package com.ixnolin.faceet.eid.app.custom_views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;
import androidx.core.widget.CompoundButtonCompat;

import app.eid.enroll.CertificateGenerationException;

import com.ixnolin.faceet.eid.R;
import com.ixnolin.faceet.eid.app.activities.CardSide;
import com.ixnolin.faceet.eid.business.exceptions.BaseException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The eID custom views, inflated from their screens' layouts by the pinned ids. */
@RunWith(RobolectricTestRunner.class)
public class CustomViewsTest {
    /**
     * Themed wrapper so the views' theme attributes resolve as they do on screen.
     */
    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_Faceet_EID);

    private View inflate(int layout) {
        // With a null parent the view is inflated detached, and the root's layout params from the
        // XML are not applied.
        return LayoutInflater.from(context).inflate(layout, null);
    }

    @Test
    public void inputTextViewTakesItsAttributesAndLeavesErrorModeOnTyping() {
        InputTextView code = inflate(R.layout.fragment_melli_card_information).findViewById(R.id.melli_code_input_text_view);
        assertEquals(context.getString(R.string.melli_code), code.editText.getHint().toString());
        assertEquals(context.getString(R.string.melli_code), code.titleView.getText().toString());
        // Twelve digits in, ten kept: the input holds only the first ten characters.
        code.setText("123456789012");
        assertEquals("1234567890", code.getText());
        code.enterErrorMode();
        assertTrue(code.inErrorMode);
        // New text leaves error mode, as typing does.
        code.setText("0012345678");
        assertFalse(code.inErrorMode);

        // text, enabled state and error mode survive recreation
        code.setEnabled(false);
        code.enterErrorMode();
        // Saved after disabling and entering error mode, so the restore checks text, enabled state
        // and error mode together.
        Parcelable state = code.onSaveInstanceState();
        InputTextView recreated = inflate(R.layout.fragment_melli_card_information).findViewById(R.id.melli_code_input_text_view);
        recreated.onRestoreInstanceState(state);
        assertEquals("0012345678", recreated.getText());
        assertFalse(recreated.isEnabled());
        assertTrue(recreated.inErrorMode);
    }

    @Test
    public void progressButtonShowsTheIndicatorAndKeepsTheLabelForLater() {
        ProgressButtonView button = inflate(R.layout.fragment_face_recognition).findViewById(R.id.face_recognition_button);
        button.setInProgress(true);
        // While in progress the label is hidden and the progress drawable sits at index 1, the top
        // slot of the relative compound drawables.
        assertEquals("", button.getText().toString());
        assertSame(button.progressDrawable, button.getCompoundDrawablesRelative()[1]);
        assertFalse(button.isClickable());
        // Text set while in progress is held back and shown once progress ends.
        button.setText("ارسال");
        assertEquals("", button.getText().toString());
        button.setInProgress(false);
        assertEquals("ارسال", button.getText().toString());
        assertNull(button.getCompoundDrawablesRelative()[1]);
        assertTrue(button.isClickable());
    }

    @Test
    public void checkBoxAndFrameLayoutErrorStatesTintRedAndSurviveRecreation() {
        View form = inflate(R.layout.fragment_user_information);
        CheckBoxView agreement = form.findViewById(R.id.agreement);
        FrameLayoutView marriage = form.findViewById(R.id.marriage_status_selector_layout);
        agreement.showError();
        marriage.showError();
        int red = ContextCompat.getColor(context, R.color.faceet_red);
        // The tint's default colour is compared, since a tint list can hold other colours for
        // other states.
        assertEquals(red, CompoundButtonCompat.getButtonTintList(agreement).getDefaultColor());

        View recreated = inflate(R.layout.fragment_user_information);
        CheckBoxView agreement2 = recreated.findViewById(R.id.agreement);
        FrameLayoutView marriage2 = recreated.findViewById(R.id.marriage_status_selector_layout);
        // Each restored view gets the state saved from its twin in the first inflation.
        agreement2.onRestoreInstanceState(agreement.onSaveInstanceState());
        marriage2.onRestoreInstanceState(marriage.onSaveInstanceState());
        assertTrue(agreement2.inErrorMode);
        assertTrue(marriage2.inErrorMode);
        assertEquals(red, CompoundButtonCompat.getButtonTintList(agreement2).getDefaultColor());

        agreement2.clearError();
        marriage2.clearError();
        assertFalse(marriage2.inErrorMode);
        // Once cleared, the box goes back to the check_box_color tint.
        assertEquals(ContextCompat.getColor(context, R.color.check_box_color),
                CompoundButtonCompat.getButtonTintList(agreement2).getDefaultColor());
    }

    @Test
    public void cardOverlayRedrawsWhenItsSideChanges() {
        CardOverlayView overlay = inflate(R.layout.activity_scanner).findViewById(R.id.card_overlay_view);
        overlay.setType(CardSide.FRONT);
        overlay.layout(0, 0, 1080, 1920);
        // One draw and then a cleared invalidation flag, so only setType can set it again.
        overlay.draw(new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)));
        shadowOf(overlay).clearWasInvalidated();
        overlay.setType(CardSide.REAR);
        assertTrue(shadowOf(overlay).wasInvalidated());
    }

    @Test
    public void cameraPreviewWithoutAnActivityReportsToItsListener() {
        final BaseException[] reported = new BaseException[1];
        // Built on a plain context, not an activity; startCamera then reports a
        // CertificateGenerationException to the listener.
        CameraPreview preview = new CameraPreview(context);
        preview.setPreviewListener(new CaptureListener() {
            @Override
            public void onCaptured(Bitmap bitmap) {
            }

            @Override
            public void onError(BaseException e) {
                reported[0] = e;
            }
        });
        preview.startCamera();
        assertTrue(reported[0] instanceof CertificateGenerationException);
    }

    @Test
    public void scannerCardSwapsItsPlaceholderForTheImage() {
        ScannerCardView front = inflate(R.layout.fragment_scanner_result).findViewById(R.id.front_scanner_card_view);
        assertEquals(context.getString(R.string.melli_card_front_image), front.titleView.getText().toString());
        assertTrue(front.placeholderShown);
        // An image hides the placeholder and title and shows the clear button; null brings the
        // placeholder back and empties the image view.
        front.setImage(Bitmap.createBitmap(85, 54, Bitmap.Config.ARGB_8888));
        assertFalse(front.placeholderShown);
        assertEquals(View.VISIBLE, front.clearButton.getVisibility());
        assertEquals(View.GONE, front.titleView.getVisibility());
        front.setImage(null);
        assertTrue(front.placeholderShown);
        assertEquals(View.GONE, front.clearButton.getVisibility());
        assertNull(front.cardImageView.getDrawable());
    }
}
