// Stand-in for the fading edge library's FadingEdgeLayout: a FrameLayout whose children fade to
// transparent over the set sizes on the switched-on edges. The children are drawn into a layer,
// then each edge's gradient is laid over it with DST_IN, so the fade shows on screen and in
// view.draw(canvas). No edge fades until setFadeEdges.
package com.bosphere.fadingedgelayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FadingEdgeLayout extends FrameLayout {
    private boolean fadeTop, fadeLeft, fadeBottom, fadeRight;
    private int sizeTop, sizeLeft, sizeBottom, sizeRight;
    private final Paint fadePaint = new Paint();

    public FadingEdgeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        fadePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    public void setFadeEdges(boolean top, boolean left, boolean bottom, boolean right) {
        fadeTop = top;
        fadeLeft = left;
        fadeBottom = bottom;
        fadeRight = right;
        invalidate();
    }

    public void setFadeSizes(int top, int left, int bottom, int right) {
        sizeTop = top;
        sizeLeft = left;
        sizeBottom = bottom;
        sizeRight = right;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (!(fadeTop || fadeLeft || fadeBottom || fadeRight)) {
            super.dispatchDraw(canvas);
            return;
        }
        int w = getWidth();
        int h = getHeight();
        int count = canvas.saveLayer(0, 0, w, h, null);
        super.dispatchDraw(canvas);
        if (fadeTop && sizeTop > 0) {
            fade(canvas, 0, 0, 0, sizeTop, 0, 0, w, sizeTop);
        }
        if (fadeLeft && sizeLeft > 0) {
            fade(canvas, 0, 0, sizeLeft, 0, 0, 0, sizeLeft, h);
        }
        if (fadeBottom && sizeBottom > 0) {
            fade(canvas, 0, h, 0, h - sizeBottom, 0, h - sizeBottom, w, h);
        }
        if (fadeRight && sizeRight > 0) {
            fade(canvas, w, 0, w - sizeRight, 0, w - sizeRight, 0, w, h);
        }
        canvas.restoreToCount(count);
    }

    /** Keeps the layer's alpha times a gradient from transparent at (x0, y0) to opaque at (x1, y1), over the rect. */
    private void fade(Canvas canvas, float x0, float y0, float x1, float y1, float left, float top, float right, float bottom) {
        fadePaint.setShader(new LinearGradient(x0, y0, x1, y1, Color.TRANSPARENT, Color.BLACK, Shader.TileMode.CLAMP));
        canvas.drawRect(left, top, right, bottom, fadePaint);
    }
}
