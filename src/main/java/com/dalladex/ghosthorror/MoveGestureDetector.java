package com.dalladex.ghosthorror;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Reports, on each move, how far the focus point (the mean of all fingers) has moved since the
 * last event. Any change in the number of fingers starts a new baseline, so no jump is reported.
 */
public class MoveGestureDetector {

    public static class SimpleOnMoveGestureListener {
        public boolean onMove(MoveGestureDetector detector) {
            return false;
        }
    }

    private final SimpleOnMoveGestureListener mListener;
    private boolean mHasFocus;
    private final PointF mFocus = new PointF();
    private final PointF mDelta = new PointF();

    public MoveGestureDetector(Context context, SimpleOnMoveGestureListener listener) {
        mListener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        int count = event.getPointerCount();
        float x = 0, y = 0;
        for (int i = 0; i < count; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x /= count;
        y /= count;
        if (action == MotionEvent.ACTION_MOVE && mHasFocus) {
            mDelta.set(x - mFocus.x, y - mFocus.y);
            mListener.onMove(this);
        }
        // A finger going up still counts in this event, so the next move sets the baseline.
        mHasFocus = action != MotionEvent.ACTION_POINTER_UP && action != MotionEvent.ACTION_UP
                && action != MotionEvent.ACTION_CANCEL;
        mFocus.set(x, y);
        return true;
    }

    public PointF getFocusDelta() {
        return mDelta;
    }
}
