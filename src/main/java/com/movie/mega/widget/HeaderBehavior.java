package com.movie.mega.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Behaviour of the details screen's app bar; it keeps the details panel that the screen hands it
 * shown below the bar.
 */
public class HeaderBehavior extends AppBarLayout.Behavior {
    public HeaderBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDetailsView(View detailsView) {
        detailsView.setVisibility(View.VISIBLE);
    }
}
