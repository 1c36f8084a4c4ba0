package com.movie.mega.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * A floating action button whose word label, the TextView beside it that names it in
 * android:labelFor, shows and hides together with it.
 */
public class LabelledFloatingActionButton extends FloatingActionButton {
    public LabelledFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        ViewGroup parent = (ViewGroup) getParent();
        for (int i = 0; parent != null && i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i).getLabelFor() == getId()) {
                parent.getChildAt(i).setVisibility(visibility);
            }
        }
    }
}
