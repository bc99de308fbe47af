package com.ixnolin.faceet.core.business.models;

/**
 * Stages of one analysis, in the order they are posted.
 */
public enum State {
    START_ANALYZE, START_LIVENESS, RECEIVE_LIVENESS_RESULT, START_AUTHENTICATION, RECEIVE_AUTHENTICATION_RESULT
}
