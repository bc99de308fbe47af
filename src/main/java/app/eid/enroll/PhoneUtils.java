/*
 * Static checks and normalisation for phone numbers in the Iranian format. Mobile and landline
 * validation both require 11 digits with a leading 0, and normalizePhone turns international forms
 * into that local form.
 */
package app.eid.enroll;

import android.text.TextUtils;

import java.util.regex.Pattern;

public abstract class PhoneUtils {
    public static boolean isValidMobile(String phone) {
        // For example 09121234567 passes, while +989121234567 fails on both length and first
        // character.
        return phone != null && phone.length() == 11 && phone.startsWith("0") && TextUtils.isDigitsOnly(phone);
    }

    /**
     * Landline with its area code: exactly 11 digits starting with 0, such as 02100000000.
     */
    public static boolean isValidPhoneNumber(String phone) {
        return phone != null && Pattern.matches("^0[0-9]{10}$", phone);
    }

    public static String normalizePhone(String phone) {
        if (phone != null && !phone.isEmpty()) {
            // The replace calls leave 98 unchanged, so the prefixes tried are 0098 and +98.
            String countryCode = "98".replace("00", "").replace("+", "");
            phone = phone.replaceAll("[ ()-]", "");
            String prefix;
            if (phone.startsWith("00" + countryCode)) {
                prefix = "00" + countryCode;
                phone = phone.replaceFirst(prefix, "");
            } else if (phone.startsWith("+" + countryCode)) {
                // The plus sign is escaped because replaceFirst treats its first argument as a
                // regular expression.
                prefix = "\\+" + countryCode;
                phone = phone.replaceFirst(prefix, "");
            }
            // Example: +98 912 123-4567 becomes 9121234567 after stripping, then 09121234567. A
            // number that does not start with 9 gets no leading 0.
            if (phone.startsWith("9")) {
                phone = "0".concat(phone);
            }
        }
        return phone;
    }
}
