package app.eid.enroll;

import android.util.Patterns;

import java.util.regex.Pattern;

/**
 * Regex patterns and helpers for client-side field validation in enrollment forms.
 * <p>
 * These patterns provide UI-level validation (e.g., Arabic-script fields, email format).
 * </p>
 */
public abstract class ValidationPatterns {
    /**
     * The whole string must match. Whitespace-only input passes, and empty input fails.
     */
    public static final Pattern arabicPattern = Pattern.compile("^(\\p{InArabic}|\\s)+$");
    /**
     * There are no anchors, so find() accepts a partial match while matches() requires the whole
     * string.
     */
    public static final Pattern latinPattern = Pattern.compile("[a-zA-Z\\s]+");
    /**
     * The second caret is a literal excluded character. An empty string matches.
     */
    public static final Pattern safeTextPattern = Pattern.compile("^[^^<>%$@#&*()!{}':;`]*$");

    /**
     * Validates an email address using Android's built-in email pattern.
     *
     * @param email candidate email string
     * @return {@code true} if the address matches Android's email pattern
     */
    public static boolean isValidEmail(String email) {
        // A null email throws NullPointerException.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
