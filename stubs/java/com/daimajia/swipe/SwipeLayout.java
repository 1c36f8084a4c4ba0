// Stand-in for the AndroidSwipeLayout library (com.daimajia.swipe), which no package registry
// serves: a small working swipe-to-reveal row. It has nothing to do with ads and never fills an ad.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;

/**
 * A row whose top (last) child slides left to reveal the bottom (first) child. A horizontal drag
 * past the touch slop opens (leftwards) or closes (rightwards) it.
 */
public class SwipeLayout extends FrameLayout {
    private final int touchSlop;
    private float downX;
    private float downY;
    private float startTranslation;
    private boolean dragging;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Moves the surface left by the bottom child's width. */
    public void open() {
        View surface = surface();
        if (surface != null) surface.setTranslationX(-revealWidth());
    }

    /** Closes the row: the surface goes back to its place. */
    public void close() {
        View surface = surface();
        if (surface != null) surface.setTranslationX(0);
    }

    public boolean isOpen() {
        View surface = surface();
        return surface != null && surface.getTranslationX() != 0;
    }

    private View surface() {
        return getChildCount() > 1 ? getChildAt(getChildCount() - 1) : null;
    }

    private int revealWidth() {
        return getChildCount() > 1 ? getChildAt(0).getWidth() : 0;
    }

    private void startDrag(MotionEvent event) {
        downX = event.getX();
        downY = event.getY();
        View surface = surface();
        startTranslation = surface == null ? 0 : surface.getTranslationX();
        dragging = false;
    }

    private boolean checkDrag(MotionEvent event) {
        float dx = event.getX() - downX;
        if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getY() - downY)) {
            dragging = true;
            ViewParent parent = getParent();
            if (parent != null) parent.requestDisallowInterceptTouchEvent(true);
        }
        return dragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (surface() == null) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startDrag(event);
                return false;
            case MotionEvent.ACTION_MOVE:
                return checkDrag(event);
            default:
                return dragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View surface = surface();
        if (surface == null) return super.onTouchEvent(event);
        float dx = event.getX() - downX;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startDrag(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (checkDrag(event)) {
                    surface.setTranslationX(Math.max(-revealWidth(), Math.min(0, startTranslation + dx)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean up = event.getActionMasked() == MotionEvent.ACTION_UP;
                if (up && dragging && dx < -touchSlop) open();
                else if (up && dragging && dx > touchSlop) close();
                else surface.setTranslationX(startTranslation);
                dragging = false;
                return true;
            default:
                return true;
        }
    }
}
