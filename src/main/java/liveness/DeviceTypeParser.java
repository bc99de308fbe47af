/*
 * Maps exact, case-sensitive names to codes: "CASHLESS" gives 1 and "SMARTPHONE" gives 2; null
 * throws NullPointerException, anything else IllegalArgumentException.
 */
package liveness;

public abstract class DeviceTypeParser {

    public static int parse(String name) {
        if (name == null) {
            throw new NullPointerException("Name is null");
        }

        if (name.equals("CASHLESS"))
            return 1;

        if (name.equals("SMARTPHONE"))
            return 2;

        throw new IllegalArgumentException("No enum constant com.ixnolin.faceet.core.business.models.DeviceType." + name);
    }
}
