/*
 * Picasso transformation that draws each loaded image onto a new ARGB_8888 bitmap through a
 * zero-saturation colour filter and returns it. Its fixed key lets Picasso cache the grey result
 * apart from the coloured one.
 */
package com.movie.mega;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that draws the image without colour.
 */
public class GrayscaleTransformation implements Transformation {
    private final Picasso picasso;

    public GrayscaleTransformation(Picasso picasso) {
        this.picasso = picasso;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 makes the filter map every pixel to its grey value.
        matrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        // Picasso expects a transformation that returns a new bitmap to recycle the source itself.
        source.recycle();
        return result;
    }

    @Override
    public String key() {
        return "grayscale";
    }
}
