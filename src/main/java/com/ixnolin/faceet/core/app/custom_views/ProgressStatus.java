package com.ixnolin.faceet.core.app.custom_views;

/**
 * Status of one row of the analysis progress list.
 */
public enum ProgressStatus {
    OK, NOT_OK, LOADING
}
