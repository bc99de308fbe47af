/*
 * Computes SHA-256 digests as lowercase hex: digest hashes the first signing certificate returned
 * with GET_SIGNATURES, and buildHash streams the installed APK file in 8 KB chunks. Every failure,
 * from a missing package to an unreadable file, is caught and turned into null.
 */
package app.security;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * SHA-256 hex digests of the app's signing certificate and of its APK. Either is null when it can't
 * be read.
 */
public final class PackageHashes {
    public static String digest(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            // Only the first certificate is hashed, so a package with several signers is judged by
            // that one alone.
            if (signatures == null || signatures.length == 0) {
                return null;
            }
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            return toHex(md.digest(signatures[0].toByteArray()));
        } catch (Exception e) {
            return null;
        }
    }

    public static String buildHash(Context context) {
        // try-with-resources closes the stream even when reading throws.
        try (InputStream stream = new FileInputStream(new File(context.getApplicationInfo().sourceDir))) {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = stream.read(buffer)) != -1) {
                md.update(buffer, 0, n);
            }
            return toHex(md.digest());
        } catch (Exception e) {
            return null;
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            // %02x pads each byte to two digits and prints negative bytes unsigned: -1 becomes ff
            // and 10 becomes 0a, so a 32-byte digest gives 64 characters.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
