/*
 * Callback for two-pointer gestures; it receives the detector so it can read the gesture state.
 */
package com.mivorio.dev128364.app320606;

public interface TwoPointerGestureListener {
    public boolean onGestureEvent(TwoPointerGestureDetector detector);
}
