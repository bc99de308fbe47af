/*
 * Stand-in: react-native-screens' FragmentHolder (a holder of a screen fragment; npm, built by autolinking). Only the type: nothing in the
 * tree calls its members.
 */
package com.swmansion.rnscreens;

public interface FragmentHolder {
}
