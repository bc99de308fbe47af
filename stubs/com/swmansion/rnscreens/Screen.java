/*
 * Stand-in: react-native-screens' Screen (one screen's view; npm, built by autolinking). Only the type: nothing in the
 * tree calls its members.
 */
package com.swmansion.rnscreens;

public class Screen {
}
