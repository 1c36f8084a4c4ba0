/*
 * Swaps an ImageView's picture for a new bitmap. When the view already shows a drawable, it fades
 * from that drawable over 300 ms; when the view is empty, it sets the bitmap at once.
 */
package com.movie.mega.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

/**
 * Fades an ImageView from what it shows to a new bitmap.
 */
public class ImageFader {
    public static void crossFadeImage(ImageView view, Bitmap bitmap) {
        Drawable current = view.getDrawable();
        BitmapDrawable next = new BitmapDrawable(view.getResources(), bitmap);
        if (current == null) {
            view.setImageDrawable(next);
            return;
        }
        // The old drawable is layer 0 and the new bitmap is layer 1, so startTransition fades the
        // old picture out and the new one in.
        TransitionDrawable transition = new TransitionDrawable(new Drawable[]{current, next});
        view.setImageDrawable(transition);
        transition.startTransition(300);
    }
}
