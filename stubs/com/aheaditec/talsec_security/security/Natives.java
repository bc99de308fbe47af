package com.aheaditec.talsec_security.security;

import android.content.Context;
import android.util.Pair;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in: the device-integrity library's native methods (its .so is not in the tree). Each call
 * works from its inputs and answers as a device with no findings would.
 */
public final class Natives {
  public static final Natives a = new Natives();

  private Natives() {}

  /** Hash of the input. */
  public int a(String input) {
    return input.hashCode();
  }

  /** The given paths that exist on this device, and whether any did. */
  public Pair<String[], Boolean> b(Context context, String[] paths) {
    List<String> found = new ArrayList<>();
    for (String p : paths) {
      if (new File(p).exists()) found.add(p);
    }
    return Pair.create(found.toArray(new String[0]), !found.isEmpty());
  }

  /** AES-GCM of data under SHA-256 of the five parts; the 12-byte IV leads the result. */
  public byte[] e(String data, String p1, String p2, String p3, String p4, String p5) {
    try {
      byte[] key = sha256(String.join("|", String.valueOf(p1), String.valueOf(p2), String.valueOf(p3),
          String.valueOf(p4), String.valueOf(p5)));
      byte[] iv = new byte[12];
      new SecureRandom().nextBytes(iv);
      Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
      c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
      byte[] body = c.doFinal(data.getBytes(StandardCharsets.UTF_8));
      byte[] out = new byte[iv.length + body.length];
      System.arraycopy(iv, 0, out, 0, iv.length);
      System.arraycopy(body, 0, out, iv.length, body.length);
      return out;
    } catch (Exception ex) {
      return null;
    }
  }

  /** Hex SHA-256 over the package name and the values. */
  public String f(Context context, String[] values) {
    return hex(sha256(context.getPackageName() + "|" + String.join("|", values)));
  }

  /** Hex SHA-256 over the values. */
  public String g(Context context, String[] values) {
    return hex(sha256(String.join("|", values)));
  }

  /** Whether any of the strings is mapped into this process. */
  public static boolean d(String[] values) {
    String maps = read("/proc/self/maps");
    for (String v : values) {
      if (!v.isEmpty() && maps.contains(v)) return true;
    }
    return false;
  }

  /** Findings of the native scan: none. */
  public static String[] h() {
    return new String[0];
  }

  /** Flags of the native scan: none. */
  public static int[] i() {
    return new int[0];
  }

  /** Whether a tracer is attached to this process. */
  public static boolean j() {
    for (String line : read("/proc/self/status").split("\n")) {
      if (line.startsWith("TracerPid:")) return !line.substring(10).trim().equals("0");
    }
    return false;
  }

  /** Whether the native protection is running: no native code here. */
  public static boolean o() {
    return false;
  }

  private static String read(String path) {
    try {
      return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    } catch (Exception ex) {
      return "";
    }
  }

  private static byte[] sha256(String s) {
    try {
      return MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
    } catch (Exception ex) {
      throw new IllegalStateException(ex);
    }
  }

  private static String hex(byte[] b) {
    StringBuilder sb = new StringBuilder();
    for (byte x : b) sb.append(String.format("%02x", x));
    return sb.toString();
  }
}
