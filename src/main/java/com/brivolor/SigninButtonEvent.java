/*
 * Builds a button press event named "topPress" with an empty payload; the constructor passes its
 * two ids to Event in swapped order, surface id first.
 */
package com.brivolor;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;

public class SigninButtonEvent extends Event {
  public SigninButtonEvent(int viewTag, int surfaceId) {
    super(surfaceId, viewTag);
  }

  @Override
  protected WritableMap getEventData() {
    return Arguments.createMap();
  }

  @Override
  public String getEventName() {
    return "topPress";
  }
}
