package com.swmansion.rnscreens;

/**
 * The library's animation resource ids (its R.anim).
 * Values run consecutively from a to v, one apart. The fields are public, static and not final, so
 * any code can reassign them.
 */
public abstract class AnimIds {
  public static int a = 0x7f010036;
  public static int b = 0x7f010037;
  public static int c = 0x7f010038;
  public static int d = 0x7f010039;
  public static int e = 0x7f01003a;
  public static int f = 0x7f01003b;
  public static int g = 0x7f01003c;
  public static int h = 0x7f01003d;
  public static int i = 0x7f01003e;
  public static int j = 0x7f01003f;
  public static int k = 0x7f010040;
  public static int l = 0x7f010041;
  public static int m = 0x7f010042;
  public static int n = 0x7f010043;
  public static int o = 0x7f010044;
  public static int p = 0x7f010045;
  public static int q = 0x7f010046;
  public static int r = 0x7f010047;
  public static int s = 0x7f010048;
  public static int t = 0x7f010049;
  public static int u = 0x7f01004a;
  public static int v = 0x7f01004b;
}
