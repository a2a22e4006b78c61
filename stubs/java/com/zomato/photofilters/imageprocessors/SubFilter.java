// Stand-in for the photo filter library's common subfilter type: one step of a Filter, done in
// plain Java on each pixel's red, green and blue (alpha is kept; channels are clamped to 0..255).
package com.zomato.photofilters.imageprocessors;

public abstract class SubFilter {

    /** Changes one pixel's red, green and blue, given as 0..255 in rgb[0..2]. */
    protected abstract void apply(float[] rgb);

    void process(int[] pixels) {
        float[] rgb = new float[3];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            rgb[0] = (p >> 16) & 0xFF;
            rgb[1] = (p >> 8) & 0xFF;
            rgb[2] = p & 0xFF;
            apply(rgb);
            pixels[i] = (p & 0xFF000000) | (clamp(rgb[0]) << 16) | (clamp(rgb[1]) << 8) | clamp(rgb[2]);
        }
    }

    private static int clamp(float v) {
        return Math.max(0, Math.min(255, Math.round(v)));
    }
}
