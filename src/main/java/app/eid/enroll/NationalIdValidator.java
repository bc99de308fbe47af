package app.eid.enroll;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Validate National ID.
 */
public abstract class NationalIdValidator {
    /**
     * invalid national identity number
     */
    public static final List INVALID_NUMBERS = Arrays.asList("0000000000", "1111111111",
            "2222222222", "3333333333",
            "4444444444", "5555555555",
            "6666666666", "7777777777",
            "8888888888", "9999999999");

    /**
     * @param code national code
     * @return if national identity number is valid
     */

    public static boolean isValid(String code) {
        boolean isValid;
        // The regex accepts exactly ten ASCII digits. A repeated-digit code passes the
        // checksum (1111111111: 54 % 11 = 10, 11 - 10 = 1), so such codes are rejected by the
        // list.
        if (INVALID_NUMBERS.contains(code) || !Pattern.matches("^[0-9]{10}$", code)) {
            isValid = false;
        } else {
            int firstDigitX10 = Integer.parseInt(String.valueOf(code.charAt(0))) * 10;
            int secondDigitX9 = Integer.parseInt(String.valueOf(code.charAt(1))) * 9;
            int thirdDigitX8 = Integer.parseInt(String.valueOf(code.charAt(2))) * 8;
            int fourthDigitX7 = Integer.parseInt(String.valueOf(code.charAt(3))) * 7;
            int fifthDigitX6 = Integer.parseInt(String.valueOf(code.charAt(4))) * 6;
            int sixthDigitX5 = Integer.parseInt(String.valueOf(code.charAt(5))) * 5;
            int seventhDigitX4 = Integer.parseInt(String.valueOf(code.charAt(6))) * 4;
            int eighthDigitX3 = Integer.parseInt(String.valueOf(code.charAt(7))) * 3;
            int ninthDigitX2 = Integer.parseInt(String.valueOf(code.charAt(8))) * 2;
            int lastDigit = Integer.parseInt(String.valueOf(code.charAt(9)));

            // Weights 10 down to 2 are applied to the first nine digits. Example 0000000019: 1*2 =
            // 2, and 2 % 11 = 2.
            int sum = (firstDigitX10 + secondDigitX9 + thirdDigitX8 + fourthDigitX7 + fifthDigitX6 + sixthDigitX5 + seventhDigitX4 + eighthDigitX3 + ninthDigitX2) % 11;

            // A remainder of 0 or 1 must equal the last digit; otherwise the last digit must be 11
            // - remainder (11 - 2 = 9 for 0000000019).
            isValid = sum < 2 && lastDigit == sum || sum >= 2 && 11 - sum == lastDigit;
        }
        return isValid;
    }
}
