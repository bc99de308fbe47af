// Stand-in for the device-fingerprinting library (see e_2): the device-id result, the ANDROID_ID
// and a hash of the hardware's build values.
package xd;

public final class b_2 {
    public final String deviceId;
    public final String hardwareId;

    public b_2(String deviceId, String hardwareId) {
        this.deviceId = deviceId;
        this.hardwareId = hardwareId;
    }

    public String a() {
        return deviceId;
    }

    public String b() {
        return hardwareId;
    }
}
