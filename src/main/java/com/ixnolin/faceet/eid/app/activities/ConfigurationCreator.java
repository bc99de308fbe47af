package com.ixnolin.faceet.eid.app.activities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads EIDBaseActivity.Configuration back from the CONFIGURATION extra. It sits in this package
 * because Configuration's Parcel constructor is package-private.
 */
final class ConfigurationCreator implements Parcelable.Creator<EIDBaseActivity.Configuration> {

    @Override
    public EIDBaseActivity.Configuration createFromParcel(final Parcel in) {
        return new EIDBaseActivity.Configuration(in);
    }

    @Override
    public EIDBaseActivity.Configuration[] newArray(final int size) {
        return new EIDBaseActivity.Configuration[size];
    }
}
