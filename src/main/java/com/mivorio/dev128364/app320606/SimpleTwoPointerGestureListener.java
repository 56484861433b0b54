/*
 * Default listener that accepts every gesture event by returning true.
 */
package com.mivorio.dev128364.app320606;

public class SimpleTwoPointerGestureListener implements TwoPointerGestureListener {

	@Override public boolean onGestureEvent(TwoPointerGestureDetector detector) {
		return true;
	}
}
