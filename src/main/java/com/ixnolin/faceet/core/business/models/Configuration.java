/*
 * Immutable set of SDK inputs that travels as a Parcelable. writeToParcel writes five strings and
 * then one byte for the boolean, and CREATOR reads them back in that same order. If one of the two
 * changes, the other must change with it.
 */
package com.ixnolin.faceet.core.business.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the host passes to the SDK in the CONFIGURATION extra.
 */
public final class Configuration implements Parcelable {
    private final String ssn;
    private final String serialNumber;
    private final String license;
    private final String commissionToken;
    private final String serviceType;
    private final boolean secureWindowEnabled;

    public static final Creator<Configuration> CREATOR = new Creator<Configuration>() {
        @Override
        public Configuration createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so each readString fills the constructor
            // parameter in the order the values were written, from ssn first to serviceType last.
            return new Configuration(in.readString(), in.readString(), in.readString(), in.readString(),
                    in.readString(), in.readByte() != 0);
        }

        @Override
        public Configuration[] newArray(int size) {
            return new Configuration[size];
        }
    };

    public Configuration(String ssn, String serialNumber, String license, String commissionToken,
                         String serviceType, boolean secureWindowEnabled) {
        this.ssn = ssn;
        this.serialNumber = serialNumber;
        this.license = license;
        this.commissionToken = commissionToken;
        this.serviceType = serviceType;
        this.secureWindowEnabled = secureWindowEnabled;
    }

    public String getSsn() {
        return ssn;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getLicense() {
        return license;
    }

    public String getCommissionToken() {
        return commissionToken;
    }

    public String getServiceType() {
        return serviceType;
    }

    public boolean isSecureWindowEnabled() {
        return secureWindowEnabled;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ssn);
        dest.writeString(serialNumber);
        dest.writeString(license);
        dest.writeString(commissionToken);
        dest.writeString(serviceType);
        // The boolean travels as a byte, 1 for true and 0 for false. Reading treats any nonzero
        // byte as true.
        dest.writeByte((byte) (secureWindowEnabled ? 1 : 0));
    }
}
