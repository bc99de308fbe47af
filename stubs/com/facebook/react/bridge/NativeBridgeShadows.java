/*
 * Stand-in: the native half of React Native's bridge (libreactnativejni), which a JVM cannot load. Under Robolectric
 * (src/test/resources/robolectric.properties names these shadows) Arguments.createMap()/createArray() hand out React
 * Native's pure-Java JavaOnlyMap/JavaOnlyArray in place of the native maps, and the bridge's library load is skipped,
 * so that classes naming the native maps (CatalystInstance's methods, for JsSide) can load.
 */
package com.facebook.react.bridge;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

public final class NativeBridgeShadows {
  private NativeBridgeShadows() {}

  @Implements(Arguments.class)
  public static class ShadowArguments {
    @Implementation
    protected static WritableMap createMap() {
      return new JavaOnlyMap();
    }

    @Implementation
    protected static WritableArray createArray() {
      return new JavaOnlyArray();
    }
  }

  @Implements(ReactBridge.class)
  public static class ShadowReactBridge {
    @Implementation
    protected static void staticInit() {}
  }
}
