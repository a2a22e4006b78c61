// Stand-in for the photo filter library's ToneCurveSubfilter: maps every channel through the
// composite rgb curve, then each channel through its own curve; a null curve leaves its channel
// alone. Each curve passes exactly through its knots (sorted by x) and is linear between them.
package com.zomato.photofilters.imageprocessors.subfilters;

import com.zomato.photofilters.geometry.Point;
import com.zomato.photofilters.imageprocessors.SubFilter;

public class ToneCurveSubfilter extends SubFilter {
    private final float[] rgbCurve, redCurve, greenCurve, blueCurve;

    public ToneCurveSubfilter(Point[] rgbKnots, Point[] redKnots, Point[] greenKnots, Point[] blueKnots) {
        rgbCurve = curve(rgbKnots);
        redCurve = curve(redKnots);
        greenCurve = curve(greenKnots);
        blueCurve = curve(blueKnots);
    }

    /** A table of the curve's value at 0..255, or null for no knots. */
    private static float[] curve(Point[] knots) {
        if (knots == null) {
            return null;
        }
        float[] table = new float[256];
        Point first = knots[0];
        Point last = knots[knots.length - 1];
        for (int i = 0; i < 256; i++) {
            if (i <= first.x) {
                table[i] = first.y;
            } else if (i >= last.x) {
                table[i] = last.y;
            } else {
                int k = 0;
                while (knots[k + 1].x <= i) {
                    k++;
                }
                Point a = knots[k];
                Point b = knots[k + 1];
                table[i] = a.y + (b.y - a.y) * (i - a.x) / (b.x - a.x);
            }
        }
        return table;
    }

    private static float map(float[] table, float v) {
        return table == null ? v : table[Math.max(0, Math.min(255, Math.round(v)))];
    }

    @Override
    protected void apply(float[] rgb) {
        for (int c = 0; c < 3; c++) {
            rgb[c] = map(rgbCurve, rgb[c]);
        }
        rgb[0] = map(redCurve, rgb[0]);
        rgb[1] = map(greenCurve, rgb[1]);
        rgb[2] = map(blueCurve, rgb[2]);
    }
}
