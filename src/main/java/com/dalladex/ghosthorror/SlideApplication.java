package com.dalladex.ghosthorror;

/**
 * App-wide flag that BackgrooundsActivity resets when it opens.
 */
public class SlideApplication {
    public static boolean isDpCat;
}
