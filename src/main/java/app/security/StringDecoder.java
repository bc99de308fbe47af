/*
 * Turns hex strings into text by parsing byte pairs and XORing them with the static key; decode
 * chains hexToBytes and xorDecode.
 */
package app.security;

public abstract class StringDecoder {
    /**
     * Public and mutable, so each call uses whatever key is set at that moment.
     */
    public static byte[] key = {};

    public static String decode(String hex) {
        return xorDecode(hexToBytes(hex));
    }

    // XOR every byte with the repeating key
    public static String xorDecode(byte[] data) {
        byte[] result = new byte[data.length];
        byte[] keyBytes = key.length == 0 ? new byte[1] : key; // no key: bytes stay as they are

        for (int i = 0; i < data.length; i++) {
            result[i] = (byte) (data[i] ^ keyBytes[i % keyBytes.length]);
        }

        // Builds the string with the platform default charset.
        return new String(result);
    }

    public static byte[] hexToBytes(String hex) {
        // Input must have even length: an odd-length string makes the last pass index past the
        // array and throw.
        byte[] data = new byte[hex.length() / 2];
        int index = 0;
        for (int i = 0; i < hex.length(); i += 2) {
            data[index] = (byte) (Character.digit(hex.charAt(i), 16) << 4);
            // Example "ff": 15<<4 is 240, stored as byte -16, and adding 15 gives -1, which is
            // 0xff.
            data[index] += (byte) Character.digit(hex.charAt(i + 1), 16);
            index++;
        }

        return data;
    }
}
