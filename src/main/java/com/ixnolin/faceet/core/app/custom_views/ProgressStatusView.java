/*
 * A text row whose text, as it was at construction, gets a check, cross or ellipsis in front and a
 * status colour each time setStatus runs.
 */
package com.ixnolin.faceet.core.app.custom_views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.ixnolin.faceet.core.R;

/**
 * One step of the analysis: its label, coloured and marked by the step's status. A row without a
 * status yet stays plain.
 */
public final class ProgressStatusView extends AppCompatTextView {
    public ProgressStatus status;
    private final CharSequence label;

    public ProgressStatusView(Context context) {
        this(context, null);
    }

    public ProgressStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The label is captured once, so repeated setStatus calls rebuild from the original label
        // instead of stacking marks. Text set later through setText is not picked up.
        label = getText();
    }

    public void setStatus(ProgressStatus status) {
        this.status = status;
        // A null status throws a NullPointerException here, after the field has already been
        // assigned.
        switch (status) {
            case OK:
                setText("\u2713 " + label);
                setTextColor(getResources().getColor(R.color.faceet_core_ok_status_color));
                break;
            case NOT_OK:
                setText("\u2717 " + label);
                setTextColor(getResources().getColor(R.color.faceet_core_bad_status_color));
                break;
            case LOADING:
                setText("\u2026 " + label);
                setTextColor(getResources().getColor(R.color.faceet_core_action_bar_button_color));
                break;
        }
    }
}
