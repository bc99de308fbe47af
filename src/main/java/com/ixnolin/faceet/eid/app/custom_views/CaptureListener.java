package com.ixnolin.faceet.eid.app.custom_views;

/**
 * Declares no methods; ImageCaptureCallback casts it to ScannerActivity to deliver images.
 */
public interface CaptureListener {
}
