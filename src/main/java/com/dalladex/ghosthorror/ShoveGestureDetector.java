package com.dalladex.ghosthorror;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Reports, on each move of two fingers that both go up or both go down, their mean vertical
 * movement in pixels since the last event. Any change in the number of fingers starts a new
 * baseline, so no jump is reported.
 */
public class ShoveGestureDetector {

    public static class SimpleOnShoveGestureListener {
        public boolean onShove(ShoveGestureDetector detector) {
            return false;
        }
    }

    private final SimpleOnShoveGestureListener mListener;
    private boolean mHasY;
    private float mY0, mY1;
    private float mDelta;

    public ShoveGestureDetector(Context context, SimpleOnShoveGestureListener listener) {
        mListener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (event.getPointerCount() < 2) {
            mHasY = false;
            return true;
        }
        float y0 = event.getY(0);
        float y1 = event.getY(1);
        if (action == MotionEvent.ACTION_MOVE && mHasY) {
            float d0 = y0 - mY0;
            float d1 = y1 - mY1;
            if (d0 * d1 > 0) {
                mDelta = (d0 + d1) / 2;
                mListener.onShove(this);
            }
        }
        // A finger going up leaves the pointer indices stale, so the next move sets the baseline.
        mHasY = action != MotionEvent.ACTION_POINTER_UP && action != MotionEvent.ACTION_CANCEL;
        mY0 = y0;
        mY1 = y1;
        return true;
    }

    public float getShovePixelsDelta() {
        return mDelta;
    }
}
