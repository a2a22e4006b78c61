// Stand-in for the photo filter library's ColorOverlaySubfilter: adds depth * factor to each
// channel (red += depth * red factor, and so on).
package com.zomato.photofilters.imageprocessors.subfilters;

import com.zomato.photofilters.imageprocessors.SubFilter;

public class ColorOverlaySubfilter extends SubFilter {
    private final int depth;
    private final float red, green, blue;

    public ColorOverlaySubfilter(int depth, float red, float green, float blue) {
        this.depth = depth;
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    @Override
    protected void apply(float[] rgb) {
        rgb[0] += depth * red;
        rgb[1] += depth * green;
        rgb[2] += depth * blue;
    }
}
