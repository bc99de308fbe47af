package app.eid.enroll;

/**
 * Normalizes user input typed with a Persian or Arabic keyboard.
 */
public abstract class TextNormalizer {

    /**
     * Maps Persian (U+06F0-06F9) and Arabic-Indic (U+0660-0669) digits to ASCII digits.
     */
    public static String normalizeDigits(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= '\u06F0' && c <= '\u06F9') {
                c = (char) ('0' + (c - '\u06F0'));
            } else if (c >= '\u0660' && c <= '\u0669') {
                c = (char) ('0' + (c - '\u0660'));
            }
            builder.append(c);
        }
        return builder.toString();
    }

    /**
     * Form input: ASCII digits, surrounding whitespace removed.
     */
    public static String normalize(String text) {
        return text == null ? null : normalizeDigits(text).trim();
    }

    /**
     * Search key: ASCII digits, and the Arabic yeh and kaf written as their Persian forms.
     */
    public static String normalizeText(String text) {
        return text == null ? null : normalizeDigits(text).replace('\u064A', '\u06CC').replace('\u0643', '\u06A9');
    }
}
