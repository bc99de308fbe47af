package com.swmansion.rnscreens;

import android.app.Activity;

import com.facebook.react.bridge.ReactContext;

import java.util.List;

/**
 * Implementers must also supply every method of g_2 and m_2.
 */
public interface p_2 extends g_2, m_2 {
  List g();

  Activity d();

  ReactContext m();

  void h(l_2 screen);

  void j(l_2 screen);

  j_2 f();

  void i();
}
