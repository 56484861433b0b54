/*
 * Derives two-finger gesture state from the stored currentEvent and a new MotionEvent. updateState
 * keeps a copy of the new event and computes the vectors between pointers 0 and 1 of both events,
 * the focus midpoint, the time gap and the pressure sums. getSpan and getPrevSpan turn those
 * vectors into lengths lazily and cache them until the next update. reset recycles the held events
 * and clears both flags.
 */
package com.mivorio.dev128364.app320606;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public final class TwoPointerGestureDetector  {

    boolean quickScaleActive;
    boolean inProgress;
    float pressure;
    float pressureSum;
    float edgeSlop;
    float focusX;
    float focusY;
    float prevFocusX;
    float prevFocusY;
    long timeDelta;
    float lastSpanAngle;
    Context context;
    MotionEvent currentEvent;
    TwoPointerGestureListener listener;
    private float prevSpan;
    private float span;
    private MotionEvent previousEvent;
    private float prevSpanX;
    private float prevSpanY;
    private float spanX;
    private float spanY;

    public TwoPointerGestureDetector(Context context, TwoPointerGestureListener listener) {
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        this.context = context;
        this.listener = listener;
        // The edge slop comes from ViewConfiguration, already scaled for the screen density.
        this.edgeSlop = configuration.getScaledEdgeSlop();
    }

    static float getSecondPointerX(MotionEvent event) {
        // Example: getX() = 10, getRawX() = 110, getX(1) = 50 gives 150.
        return event.getRawX() - event.getX() + event.getX(1);
    }

    static float getSecondPointerY(MotionEvent event) {
        // As in x: the raw y minus the local y gives the view's screen offset, which is added to
        // pointer 1's local y.
        return event.getRawY() - event.getY() + event.getY(1);
    }

    final void reset() {
        if (currentEvent != null) {
            // Recycled events go back to the system pool, so the fields are nulled to keep them
            // from being read again.
            currentEvent.recycle();
            currentEvent = null;
        }
        if (previousEvent != null) {
            previousEvent.recycle();
            previousEvent = null;
        }
        quickScaleActive = inProgress = false;
    }

    /**
     * @return The current span of the pointers.
     */
    public final float getSpan() {
        // -1 marks a span not yet computed since the last update; for example, spanX 3 and spanY 4
        // give 5.
        if (span == -1) {
            float x = spanX;
            float y = spanY;
            span = (float) Math.sqrt(x * x + y * y);
        }
        return span;
    }

    /**
     * @return The previous span of the pointers.
     */
    public final float getPrevSpan() {
        if (prevSpan == -1) {
            float x = prevSpanX;
            float y = prevSpanY;
            prevSpan = (float) Math.sqrt(x * x + y * y);
        }
        return prevSpan;
    }

    final void updateState(MotionEvent event) {
        if (previousEvent != null) previousEvent.recycle();
        // obtain makes a copy, so this field stays valid even after the caller recycles the
        // original event.
        previousEvent = MotionEvent.obtain(event);
        span = -1;
        prevSpan = -1;
        lastSpanAngle = -1;
        // currentEvent must be non-null, and both events need at least two pointers for the
        // index-1 reads below.
        MotionEvent motionevent = currentEvent;
        float prevX0 = motionevent.getX(0);
        float prevY0 = motionevent.getY(0);
        float prevX1 = motionevent.getX(1);
        float prevY1 = motionevent.getY(1);
        float x0 = event.getX(0);
        float y0 = event.getY(0);
        float x1 = event.getX(1);
        float y1 = event.getY(1);
        float dx = x1 - x0;
        float dy = y1 - y0;
        prevSpanX = prevX1 - prevX0;
        prevSpanY = prevY1 - prevY0;
        spanX = dx;
        spanY = dy;
        // The focus is the midpoint of the two pointers; for example, x0 100 and x1 300 give 100 +
        // 0.5 × 200 = 200.
        focusX = 0.5F * dx + x0;
        focusY = 0.5F * dy + y0;
        timeDelta = event.getEventTime() - motionevent.getEventTime();
        pressure = event.getPressure(0) + event.getPressure(1);
        float prevPressure0 = motionevent.getPressure(0);
        // pressureSum holds the previous event's summed pressure, while pressure holds the new
        // event's.
        pressureSum = prevPressure0 + motionevent.getPressure(1);
    }
}
