package com.dalladex.ghosthorror;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Watches two fingers and, on each move, reports how far the line between them has turned since
 * the last event. Any change in the number of fingers starts a new baseline, so no jump is
 * reported.
 */
public class RotateGestureDetector {

    public static class SimpleOnRotateGestureListener {
        public boolean onRotate(RotateGestureDetector detector) {
            return false;
        }
    }

    private final SimpleOnRotateGestureListener mListener;
    private boolean mHasAngle;
    private float mAngle;
    private float mDelta;

    public RotateGestureDetector(Context context, SimpleOnRotateGestureListener listener) {
        mListener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (event.getPointerCount() < 2) {
            mHasAngle = false;
            return true;
        }
        // In screen coordinates (y down) this angle grows as the fingers turn clockwise.
        float angle = (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0),
                event.getX(1) - event.getX(0)));
        if (action == MotionEvent.ACTION_MOVE && mHasAngle) {
            // The delta is negative for a clockwise turn; the callers subtract it.
            mDelta = mAngle - angle;
            if (mDelta > 180) {
                mDelta -= 360;
            } else if (mDelta < -180) {
                mDelta += 360;
            }
            mListener.onRotate(this);
        }
        // A finger going up leaves the pointer indices stale, so the next move sets the baseline.
        mHasAngle = action != MotionEvent.ACTION_POINTER_UP && action != MotionEvent.ACTION_CANCEL;
        mAngle = angle;
        return true;
    }

    public float getRotationDegreesDelta() {
        return mDelta;
    }
}
