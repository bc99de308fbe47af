// Stand-in: the face detection / face mesh wrapper library (not served anywhere); see README "Stand-ins".
package com.ixnolin.mediapipe.core;

public interface ErrorListener {
    void onError(Exception e);
}
