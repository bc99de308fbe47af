/*
 * Builds a lookup table from each LocalFailureError constant's ordinal to a fixed case number, so
 * a switch can branch on those numbers instead of on the enum.
 */
package com.ixnolin.faceet.core.app.fragments;

import com.ixnolin.faceet.core.business.models.LocalFailureError;

public abstract class LocalFailureErrorSwitchMapping {
    /**
     * The array is sized to the enum's constant count. LENS maps to 1 and so on through
     * OUT_OF_FRAME_2D, which maps to 6; any constant not listed keeps the default 0.
     */
    public static final int[] $SwitchMap$com$tosan$faceet$core$business$models$LocalFailureError = new int[LocalFailureError.values().length];

    static {
        // Each assignment is guarded on its own, so a constant missing at run time leaves only its
        // own slot at 0.
        try {
            $SwitchMap$com$tosan$faceet$core$business$models$LocalFailureError[LocalFailureError.LENS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$tosan$faceet$core$business$models$LocalFailureError[LocalFailureError.SOUND.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$tosan$faceet$core$business$models$LocalFailureError[LocalFailureError.SENSOR.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$tosan$faceet$core$business$models$LocalFailureError[LocalFailureError.MOVE_CLOSE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$tosan$faceet$core$business$models$LocalFailureError[LocalFailureError.OUT_OF_FRAME_3D.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$tosan$faceet$core$business$models$LocalFailureError[LocalFailureError.OUT_OF_FRAME_2D.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
    }
}
