// Stand-in for the photo filter library's Point: a knot (x, y) of a tone curve, both 0..255.
package com.zomato.photofilters.geometry;

public class Point {
    public float x;
    public float y;

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
