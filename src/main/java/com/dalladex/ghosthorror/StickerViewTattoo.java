package com.dalladex.ghosthorror;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * One sticker laid over the photo. The view spans the photo; its bitmap is placed by a matrix that
 * holds position, scale and rotation. In edit it shows a frame, a delete handle on the top-left
 * corner and a scale-and-rotate handle on the bottom-right corner. Touches that miss the bitmap
 * and the handles are not taken, so they reach the views below.
 */
public class StickerViewTattoo extends View {

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerViewTattoo stickerView);

        void onTop(StickerViewTattoo stickerView);

        void onNext(StickerViewTattoo stickerView);

        void onRotate(StickerViewTattoo stickerView);
    }

    private static final int NONE = 0, MOVE = 1, SCALE_ROTATE = 2, DELETE = 3;

    private Bitmap mBitmap;
    private final Matrix mMatrix = new Matrix();
    private boolean mInEdit;
    private OperationListener mListener;
    private int mMode = NONE;
    private float mLastX, mLastY;
    private final float mRadius;
    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint mHandlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StickerViewTattoo(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        mRadius = 12 * density;
        mHandlePaint.setColor(Color.RED);
        mLinePaint.setColor(Color.WHITE);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(2 * density);
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        if (getWidth() > 0) {
            centre();
        }
        invalidate();
    }

    /**
     * Shows the given bitmap (a tinted copy of the same drawable) where the old one stood.
     */
    public void addBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        mInEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener listener) {
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centre();
    }

    /**
     * Puts the bitmap in the middle of the view, scaled to fit half its width and height.
     */
    private void centre() {
        float scale = Math.min(getWidth() / 2f / mBitmap.getWidth(),
                getHeight() / 2f / mBitmap.getHeight());
        mMatrix.setScale(scale, scale);
        mMatrix.postTranslate((getWidth() - mBitmap.getWidth() * scale) / 2,
                (getHeight() - mBitmap.getHeight() * scale) / 2);
    }

    /**
     * The bitmap's top-left, top-right, bottom-right, bottom-left corners and centre on screen.
     */
    private float[] points() {
        float w = mBitmap.getWidth();
        float h = mBitmap.getHeight();
        float[] p = {0, 0, w, 0, w, h, 0, h, w / 2, h / 2};
        mMatrix.mapPoints(p);
        return p;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(mBitmap, mMatrix, mBitmapPaint);
        if (!mInEdit) {
            return;
        }
        float[] p = points();
        canvas.drawLines(new float[]{p[0], p[1], p[2], p[3], p[2], p[3], p[4], p[5],
                p[4], p[5], p[6], p[7], p[6], p[7], p[0], p[1]}, mLinePaint);
        float m = mRadius / 2;
        // Delete handle: a cross.
        canvas.drawCircle(p[0], p[1], mRadius, mHandlePaint);
        canvas.drawLine(p[0] - m, p[1] - m, p[0] + m, p[1] + m, mLinePaint);
        canvas.drawLine(p[0] - m, p[1] + m, p[0] + m, p[1] - m, mLinePaint);
        // Scale-and-rotate handle: a diagonal arrow pointing outwards.
        canvas.drawCircle(p[4], p[5], mRadius, mHandlePaint);
        canvas.drawLine(p[4] - m, p[5] - m, p[4] + m, p[5] + m, mLinePaint);
        canvas.drawLine(p[4] + m, p[5] + m, p[4], p[5] + m, mLinePaint);
        canvas.drawLine(p[4] + m, p[5] + m, p[4] + m, p[5], mLinePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        float[] p = points();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mInEdit && Math.hypot(x - p[0], y - p[1]) <= mRadius) {
                    mMode = DELETE;
                } else if (mInEdit && Math.hypot(x - p[4], y - p[5]) <= mRadius) {
                    mMode = SCALE_ROTATE;
                } else {
                    Matrix inverse = new Matrix();
                    mMatrix.invert(inverse);
                    float[] b = {x, y};
                    inverse.mapPoints(b);
                    if (b[0] < 0 || b[1] < 0 || b[0] > mBitmap.getWidth() || b[1] > mBitmap.getHeight()) {
                        return false;
                    }
                    mMode = MOVE;
                    if (!mInEdit) {
                        mListener.onEdit(this);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mMode == MOVE) {
                    mMatrix.postTranslate(x - mLastX, y - mLastY);
                } else if (mMode == SCALE_ROTATE) {
                    // Scales by the change in the finger's distance from the centre and turns by
                    // the change in its angle, so the corner follows the finger.
                    float scale = (float) (Math.hypot(x - p[8], y - p[9])
                            / Math.hypot(mLastX - p[8], mLastY - p[9]));
                    float degrees = (float) Math.toDegrees(Math.atan2(y - p[9], x - p[8])
                            - Math.atan2(mLastY - p[9], mLastX - p[8]));
                    mMatrix.postScale(scale, scale, p[8], p[9]);
                    mMatrix.postRotate(degrees, p[8], p[9]);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (mMode == DELETE) {
                    mListener.onDeleteClick();
                }
                mMode = NONE;
                break;
        }
        mLastX = x;
        mLastY = y;
        return true;
    }
}
