/*
 * Tracks the focus, the mean position of all pointers, between a stored earlier event and each new
 * event, and reports the difference as a delta to a GestureListener.
 * BaseGestureDetector.handleEvent sends events to onStartEvent until inProgress is set, then to
 * onInProgressEvent. ACTION_DOWN must come first to store the earlier event. A MOVE then asks
 * onMoveBegin whether to start, and later MOVEs compute a delta against the stored event. The
 * stored event moves forward only when onMove returns true. UP or CANCEL calls onMoveEnd and
 * resets all state.
 */
package com.school.zhi.view;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Gesture detector that reports how far the pointers' focus has moved
 */
public class MoveGestureDetector extends BaseGestureDetector {
    /**
     * Focus of the newest event and of the stored earlier event, recomputed by each
     * updatePointerState call.
     */
    private PointF currentFocus;
    private PointF previousFocus;
    private PointF scratchPoint = new PointF();
    /**
     * One object reused for every update; it holds the latest difference between the two focus
     * points.
     */
    private PointF delta = new PointF();
    private GestureListener listener;

    public MoveGestureDetector(Context context, GestureListener listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * Averages the x and y of every pointer. For example, pointers at (100, 200) and (300, 400)
     * give (200, 300). A new PointF is returned on each call.
     */
    private PointF computeFocus(MotionEvent event) {
        int count = event.getPointerCount();
        float x = 0;
        float y = 0;

        for (int i = 0; i < count; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }

        return new PointF(x / count, y / count);
    }

    /**
     * Meaningful after updatePointerState, i.e. inside onMove; it holds 0 after ACTION_DOWN
     * because the stored and current event are the same.
     */
    @SuppressWarnings("unused")
    public float getDeltaX() {
        return delta.x;
    }

    @SuppressWarnings("unused")
    public float getDeltaY() {
        return delta.y;
    }

    @Override
    protected void onInProgressEvent(MotionEvent event) {
        // Actions such as ACTION_POINTER_DOWN fall through with no effect while a move is in
        // progress.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The listener runs before reset, so it can still read the deltas of the last
                // move.
                listener.onMoveEnd(this);
                reset();
                break;
            case MotionEvent.ACTION_MOVE:
                updatePointerState(event);
                if (listener.onMove(this)) {
                    // On true, the next delta is measured from this event. On false, the stored
                    // event stays, so deltas grow from the older point: a finger at 100 moving to
                    // 110 then 120 reports 10 then 20.
                    previousEvent.recycle();
                    previousEvent = MotionEvent.obtain(event);
                }
                break;
        }
    }

    @Override
    protected void onStartEvent(MotionEvent event) {
        // ACTION_DOWN stores the first event. The first MOVE only asks the listener to begin and
        // yields no delta for onMove.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                reset();
                previousEvent = MotionEvent.obtain(event);
                updatePointerState(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // If onMoveBegin returns false, inProgress stays false and the next MOVE asks
                // again.
                inProgress = listener.onMoveBegin(this);
                break;
        }
    }

    @Override
    protected void updatePointerState(MotionEvent event) {
        MotionEvent previousEvent = this.previousEvent;
        previousFocus = computeFocus(previousEvent);
        currentFocus = computeFocus(event);
        // When a finger is added or lifted, the focus jumps, for example from (100, 100) to (200,
        // 100) when a second finger lands at (300, 100); a zero delta keeps that jump from being
        // reported as movement.
        final boolean pointerCountChanged = previousEvent.getPointerCount()
                != event.getPointerCount();

        delta.x = pointerCountChanged ? 0 : currentFocus.x - previousFocus.x;
        delta.y = pointerCountChanged ? 0 : currentFocus.y - previousFocus.y;
    }

    /**
     * onMoveBegin's result sets inProgress, onMove's result decides whether the stored event
     * advances, and onMoveEnd is called on UP or CANCEL.
     */
    public interface GestureListener {
        @SuppressWarnings("UnusedParameters")
        public boolean onMoveBegin(MoveGestureDetector detector);

        @SuppressWarnings("UnusedParameters")
        public boolean onMove(MoveGestureDetector detector);

        @SuppressWarnings("UnusedParameters")
        public void onMoveEnd(MoveGestureDetector detector);
    }

    /**
     * By default begin is accepted, and onMove returns false, so the previous event does not move
     * forward unless onMove is overridden.
     */
    @SuppressWarnings("unused")
    public static class SimpleGestureListener implements GestureListener {

        @Override
        public boolean onMoveBegin(MoveGestureDetector detector) {
            return true;
        }

        @Override
        public boolean onMove(MoveGestureDetector detector) {
            return false;
        }

        @Override
        public void onMoveEnd(MoveGestureDetector detector) {
        }
    }
}
