package com.movie.mega.util;

import android.graphics.Bitmap;

import androidx.palette.graphics.Palette;

/**
 * The colour of the last poster tapped, shared by the details screens.
 */
public class DominantColor {
    private static int dominantColor = 0xff607d8b;

    public static int getDominantColor() {
        return dominantColor;
    }

    public static void updateFromBitmap(Bitmap bitmap, int defaultColor) {
        dominantColor = Palette.from(bitmap).generate().getDominantColor(defaultColor);
    }
}
