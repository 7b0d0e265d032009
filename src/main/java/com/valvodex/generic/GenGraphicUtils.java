/*
 * Graphics helpers: a fixed thumbnail side, and a brightener that moves each RGB channel up by the
 * same amount.
 */
package com.valvodex.generic;

import android.graphics.Color;

public class GenGraphicUtils {

    /** Side of a large puzzle thumbnail, in dp. */
    private static final int PUZZLE_LARGE_THUMBNAIL_SIZE = 240;

    public static int getPuzzleLargeThumbnailSize() {
        return PUZZLE_LARGE_THUMBNAIL_SIZE;
    }

    /**
     * Raises each of red, green and blue by step times steps, to no more than max; alpha is kept.
     */
    public static int makeGrayColorLighterBySteps(int color, int step, float steps, int max) {
        // The product is truncated toward zero: step 10 and steps 2.5 give add 25, so red 200
        // becomes 225, or max if max is lower.
        int add = (int) (step * steps);
        return Color.argb(Color.alpha(color), Math.min(max, Color.red(color) + add),
                Math.min(max, Color.green(color) + add), Math.min(max, Color.blue(color) + add));
    }
}
