/*
 * Stand-in: react-native-screens' ScreenEventDispatcher (the dispatcher of a screen's lifecycle events; npm, built by autolinking). Only the type: nothing in the
 * tree calls its members.
 */
package com.swmansion.rnscreens;

public interface ScreenEventDispatcher {
}
