/*
 * Shows the failure screen after an analysis. It chooses between general tips and up to two
 * specific tips, taken from a queue of local failure errors passed in the arguments under
 * ARG_ERRORS. onCreate reads the queue, and onViewCreated binds the views and then decides which
 * tips to show. The retry button hands control back to the activity. When SOUND is one of the two
 * tips, the device's music volume decides whether it is shown at all.
 */
package com.ixnolin.faceet.core.app.fragments;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import com.ixnolin.faceet.core.R;
import com.ixnolin.faceet.core.app.activities.FaceetBaseActivity;
import com.ixnolin.faceet.core.app.custom_views.RoundedButton;
import com.ixnolin.faceet.core.app.custom_views.WarningView;
import com.ixnolin.faceet.core.business.models.LocalFailureError;

import java.util.PriorityQueue;

import liveness.ContextHelper;
import liveness.SoundPlayer;

/**
 * This Fragment is responsible for handle failures and forward them to Activity.
 */
public final class FailureResultFragment extends Fragment {

    /**
     * Argument key for the serialized PriorityQueue of LocalFailureError read in onCreate.
     */
    public static final String ARG_ERRORS = "ARG_ERRORS";
    private RoundedButton retryButton;
    private View generalErrorLayout, smartErrorLayout;
    private WarningView firstTip, secondTip;
    /**
     * Tips are taken from this queue with poll, so showing them removes its first two entries.
     */
    private PriorityQueue<LocalFailureError> errors;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the argument is absent; showErrors treats null the same as an empty queue.
        errors = (PriorityQueue<LocalFailureError>) requireArguments().getSerializable(ARG_ERRORS);
        // Passing this fragment as the lifecycle owner ties the callback to its lifecycle, so it
        // stops receiving back presses once the fragment is destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, new FailureBackPressCallback(this));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ContextHelper.setLocale(ContextHelper.getLocale(getContext()));
        ((FaceetBaseActivity) requireActivity()).changeBackButtonVisibility(View.VISIBLE);
        return inflater.inflate(R.layout.fragment_failure, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before showErrors, which writes to them.
        initViews(view);
        showErrors();
        ((FaceetBaseActivity) requireActivity()).clearForceLightTheme();
    }

    /**
     * checks the soundness of sound of DEVICE to know
     * it should be shown in warnings or not.
     */
    private boolean soundIsOk() {
        Context context = requireActivity();
        AudioAttributes audioAttributes = SoundPlayer.AUDIO_ATTRIBUTES;
        AudioManager audioManager =
                (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The float cast avoids integer division. A volume of 7 with a max of 15 gives 0.47, below
        // 0.5, so the result is false; 8 of 15 gives 0.53, so it is true. As ints, 7/15 would be
        // 0.
        return (float) volume / max >= 0.5;
    }

    //get error title and description string base on error type
    private String[] getErrorStrings(LocalFailureError error) {
        // Each listed error maps to a title and a description string resource; the returned array
        // holds the title at index 0 and the description at index 1.
        int title = 0;
        int description = 0;
        switch (error) {
            case OUT_OF_FRAME_2D:
                title = R.string.out_of_frame_2D_title;
                description = R.string.out_of_frame_2D_description;
                break;
            case OUT_OF_FRAME_3D:
                title = R.string.move_close_slowly_title;
                description = R.string.move_close_slowly_description;
                break;
            case MOVE_CLOSE:
                title = R.string.move_close_title;
                description = R.string.move_close_description;
                break;
            case LENS:
                title = R.string.clear_camera_title;
                description = R.string.clear_camera_description;
                break;
            case SENSOR:
                title = R.string.move_camera_to_face_title;
                description = R.string.move_camera_to_face_description;
                break;
            case SOUND:
                title = R.string.check_volume_title;
                description = R.string.check_volume_description;
                break;
        }
        return new String[]{getString(title), getString(description)};
    }

    private void initViews(View view) {
        retryButton = view.findViewById(R.id.retry_button);
        generalErrorLayout = view.findViewById(R.id.general_errors);
        smartErrorLayout = view.findViewById(R.id.smart_errors);
        firstTip = view.findViewById(R.id.first_warning);
        secondTip = view.findViewById(R.id.second_warning);
        // Retrying is left entirely to the activity.
        retryButton.setOnClickListener(v -> ((FaceetBaseActivity) requireActivity()).retry());

        // The failure text is replaced only when the hosting activity's class name contains
        // AuthenticationActivity; otherwise the layout's own text stays.
        if (requireActivity().getLocalClassName().contains("AuthenticationActivity")) {
            AppCompatTextView failureText = view.findViewById(R.id.failure_text);
            failureText.setText(R.string.authentication_not_confirmed);
        }

    }

    //if error is ambiguous, general error tips will be shown. e.g. only SOUND or QUEUE is empty.
    //else first and second of errors are shown
    private void showErrors() {
        // && binds tighter than ||, so the test reads: null, or empty, or exactly one entry that
        // is SOUND. For example, {SOUND} shows general tips, while {SOUND, LENS} shows smart tips.
        if (errors == null ||
                errors.isEmpty() || errors.size() == 1 && errors.contains(LocalFailureError.SOUND))
            showGeneralTips();
        else
            showSmartTips();
    }

    private void showGeneralTips() {
        smartErrorLayout.setVisibility(View.GONE);
        generalErrorLayout.setVisibility(View.VISIBLE);
    }

    private void showSmartTips() {
        smartErrorLayout.setVisibility(View.VISIBLE);
        generalErrorLayout.setVisibility(View.GONE);
        // The first two entries come out in the queue's priority order; with only one entry,
        // second is null.
        LocalFailureError first = errors.poll();
        LocalFailureError second = errors.poll();
        // first is null only for an empty queue, which showErrors already sends to general tips;
        // in that case second is null too, and the second tip is hidden.
        if (first != null) {
            firstTip.setVisibility(View.VISIBLE);
            String[] strings = getErrorStrings(first);
            firstTip.setTitle(strings[0]);
            firstTip.setHint(strings[1]);
        } else
            showGeneralTips();
        if (second != null) {
            // A SOUND tip is dropped when the volume is already at least half. The early return
            // skips the rest, leaving only the first tip.
            if (second == LocalFailureError.SOUND && soundIsOk()) {
                secondTip.setVisibility(View.GONE);
                return;
            }
            secondTip.setVisibility(View.VISIBLE);
            String[] strings = getErrorStrings(second);
            secondTip.setTitle(strings[0]);
            secondTip.setHint(strings[1]);
        } else
            secondTip.setVisibility(View.GONE);
    }
}
