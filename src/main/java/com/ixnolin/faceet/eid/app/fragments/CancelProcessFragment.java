/*
 * Builds a confirmation dialog from the dialog_cancel layout. Its continue button only cancels the
 * dialog, leaving the user where they were, while its cancel button ends the whole process through
 * the host activity's finishWithFailure.
 */
package com.ixnolin.faceet.eid.app.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.DialogFragment;

import com.ixnolin.faceet.eid.R;
import com.ixnolin.faceet.eid.app.activities.EIDBaseActivity;

public final class CancelProcessFragment extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(requireActivity(), R.style.CustomAlertDialog);
        View inflatedLayout = requireActivity().getLayoutInflater().inflate(R.layout.dialog_cancel, null);
        dialogBuilder.setView(inflatedLayout);
        AppCompatButton continueButtonView = inflatedLayout.findViewById(R.id.continue_button);
        AppCompatButton cancelButtonView = inflatedLayout.findViewById(R.id.cancel_button);
        continueButtonView.setOnClickListener(view -> getDialog().cancel());
        // The cast requires the host to be an EIDBaseActivity; any other host throws
        // ClassCastException when this button is tapped.
        cancelButtonView.setOnClickListener(view -> ((EIDBaseActivity) requireActivity()).finishWithFailure());

        AlertDialog dialog = dialogBuilder.create();

        return dialog;
    }
}
