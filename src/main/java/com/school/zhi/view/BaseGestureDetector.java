package com.school.zhi.view;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Base class for gesture detectors.
 */
public abstract class BaseGestureDetector {
    /**
     * These hold copies from MotionEvent.obtain. reset recycles them back to the pool.
     */
    protected MotionEvent previousEvent;
    protected MotionEvent currentEvent;
    protected boolean inProgress;
    protected Context context;

    public BaseGestureDetector(Context context) {
        this.context = context;
    }

    /**
     * Called when the state changes such that the detector should reset any
     * state it has
     */
    protected void reset() {
        // Nulling after recycle stops a second reset from recycling the same event twice.
        if (previousEvent != null) {
            previousEvent.recycle();
            previousEvent = null;
        }
        if (currentEvent != null) {
            currentEvent.recycle();
            currentEvent = null;
        }
        inProgress = false;
    }

    // Be sure to call the superclass implementation
    @SuppressWarnings("WeakerAccess")
    public boolean handleEvent(MotionEvent event) {
        // Start handling runs until a subclass sets inProgress; in-progress handling runs after
        // that. Always reports the event as handled.
        if (!inProgress)
            onStartEvent(event);
        else
            onInProgressEvent(event);

        return true;
    }

    protected abstract void onStartEvent(MotionEvent event);

    protected abstract void onInProgressEvent(MotionEvent event);

    /**
     * Updates the pointer state from the given event
     */
    protected abstract void updatePointerState(MotionEvent event);

}
