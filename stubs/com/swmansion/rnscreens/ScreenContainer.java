/*
 * Stand-in: react-native-screens' ScreenContainer (the view that holds screens; npm, built by autolinking). Only the type: nothing in the
 * tree calls its members.
 */
package com.swmansion.rnscreens;

public class ScreenContainer {
}
