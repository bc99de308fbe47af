/*
 * Contract for a fragment hosting a Screen. It returns its Screen, activity and React context,
 * keeps child ScreenContainers through add and remove calls, and takes onContainerUpdate calls.
 */
package com.swmansion.rnscreens;

import android.app.Activity;

import com.facebook.react.bridge.ReactContext;

import java.util.List;

/**
 * Implementers must also supply every method of FragmentHolder and ScreenEventDispatcher.
 */
public interface ScreenFragmentWrapper extends FragmentHolder, ScreenEventDispatcher {
  List getChildScreenContainers();

  Activity tryGetActivity();

  ReactContext tryGetContext();

  void addChildScreenContainer(ScreenContainer screen);

  void removeChildScreenContainer(ScreenContainer screen);

  Screen getScreen();

  void onContainerUpdate();
}
