/*
 * Launches the face authentication flow in AuthenticationActivity and expects a result back. Both
 * start overloads first throw DeviceRootedException on a rooted device, then fill in a default
 * service type. They then put a Configuration under the "CONFIGURATION" extra and start the
 * activity with REQUEST_CODE, so the caller's onActivityResult receives the outcome under that
 * code. One overload carries a serial number. The other carries a reference picture, which is
 * shrunk and stored in AuthenticationActivity's static field; the liveness listener later checks
 * that field to choose matching by picture instead of by serial number.
 */
package com.ixnolin.faceet.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.ixnolin.faceet.app.activities.AuthenticationActivity;
import com.ixnolin.faceet.core.business.exceptions.DeviceRootedException;
import com.ixnolin.faceet.core.business.models.Configuration;
import com.ixnolin.faceet.core.utils.ImageUtils;
import com.ixnolin.faceet.core.utils.RootDetector;

public final class FaceetSDK {
    private static final String DEFAULT_SERVICE_TYPE = "AUTHENTICATION";
    /**
     * Callers compare this with the request code in onActivityResult to recognise the result of
     * either start overload.
     */
    public static final int REQUEST_CODE = 1001;

    public static void start(Activity activity, String ssn,
                             String serialNumber, String license, String commissionToken, String serviceType, boolean secureWindowEnabled) throws DeviceRootedException {
        if (RootDetector.isDeviceRooted(activity)) {
            throw new DeviceRootedException();
        }
        serviceType = serviceType == null ? DEFAULT_SERVICE_TYPE : serviceType;
        Configuration configuration = new Configuration(ssn, serialNumber, license, commissionToken, serviceType, secureWindowEnabled);
        Intent intent = new Intent(activity, AuthenticationActivity.class);
        intent.putExtra("CONFIGURATION", configuration);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public static void start(Activity activity, String ssn,
                             Bitmap bitmap, String license, String commissionToken, String serviceType, boolean secureWindowEnabled) throws DeviceRootedException {
        if (RootDetector.isDeviceRooted(activity)) {
            throw new DeviceRootedException();
        }
        serviceType = serviceType == null ? DEFAULT_SERVICE_TYPE : serviceType;
        // The picture route carries an empty serial number in the configuration.
        Configuration configuration = new Configuration(ssn, "", license, commissionToken, serviceType, secureWindowEnabled);
        Intent intent = new Intent(activity, AuthenticationActivity.class);
        intent.putExtra("CONFIGURATION", configuration);
        // The reference picture is handed to the activity through a static field, not the intent
        AuthenticationActivity.capturedBitmap = ImageUtils.resizeImageToDesiredResolution(bitmap, 0.3f);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
