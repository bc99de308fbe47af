/*
 * Maps each State constant's ordinal to a fixed case number, from START_ANALYZE as 1 through
 * RECEIVE_AUTHENTICATION_RESULT as 5, for switches that branch on those numbers.
 */
package com.ixnolin.faceet.core.app.fragments;

import com.ixnolin.faceet.core.business.models.State;

public abstract class StateSwitchMapping {
    /**
     * Constants without an assignment below keep 0, and each entry sits in its own try, so a
     * missing constant skips only that entry.
     */
    public static final int[] $SwitchMap$com$tosan$faceet$core$business$models$State = new int[State.values().length];

    static {
        try {
            $SwitchMap$com$tosan$faceet$core$business$models$State[State.START_ANALYZE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$tosan$faceet$core$business$models$State[State.START_LIVENESS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$tosan$faceet$core$business$models$State[State.RECEIVE_LIVENESS_RESULT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$tosan$faceet$core$business$models$State[State.START_AUTHENTICATION.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$tosan$faceet$core$business$models$State[State.RECEIVE_AUTHENTICATION_RESULT.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
    }
}
