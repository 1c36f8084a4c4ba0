/*
 * Drives a group of MagicIndicator views through tab changes without a ViewPager, by sending them
 * the page-selected, scroll-state and page-scrolled callbacks a pager would send. selectTab either
 * jumps straight to the new position or runs a ValueAnimator from the current float position to
 * the target, and the update listener turns each animated value into a position and offset.
 * currentPosition and the single animator are shared between calls, so a new selection during a
 * slide carries on from where the indicators are. Only indicators added before a selection receive
 * its callbacks.
 */
package com.movie.mega.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class IndicatorCoordinator {

    private List<MagicIndicator> indicators = new ArrayList<MagicIndicator>();
    private int duration = 150;
    private Interpolator interpolator = new AccelerateDecelerateInterpolator();
    private ValueAnimator animator;
    private int currentPosition;

    /**
     * When a slide ends, indicators are told the pager is idle and the animator is dropped so the
     * next selection starts fresh.
     */
    private Animator.AnimatorListener animatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            dispatchPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
            animator = null;
        }
    };
    private ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // The animated float is split into a whole position and its fraction, e.g. 1.4 gives
            // position 1 and offset 0.4; the cast rounds toward zero, so -0.3 first gives 0 and
            // -0.3 and is then shifted to position -1 and offset 0.7.
            float fraction = (float) animation.getAnimatedValue();
            int position = (int) fraction;
            float positionOffset = fraction - position;
            if (fraction < 0) {
                position -= 1;
                positionOffset += 1.0f;
            }
            dispatchPageScrolled(position, positionOffset, 0);
        }
    };

    public void selectTab(int position) {
        selectTab(position, true);
    }

    public void selectTab(int position, boolean animate) {
        // Selecting the current position sends no callbacks at all.
        if (currentPosition == position) {
            return;
        }
        if (animate) {
            // Settling is announced only when no slide is already running, so a slide that is
            // redirected does not announce it again.
            if (animator == null || !animator.isRunning()) {
                dispatchPageScrollStateChanged(ViewPager.SCROLL_STATE_SETTLING);
            }
            dispatchPageSelected(position);

            // Example: sliding from 0 toward 2 and redirected to 3 when the value is 0.8, the new
            // slide runs from 0.8 to 3 instead of jumping back to 0.
            float currentPositionOffset = currentPosition;
            if (animator != null) {
                currentPositionOffset = (float) animator.getAnimatedValue();
                animator.cancel();
                animator = null;
            }
            animator = new ValueAnimator();
            animator.setFloatValues(currentPositionOffset, position);
            animator.addUpdateListener(updateListener);
            animator.addListener(animatorListener);
            animator.setInterpolator(interpolator);
            animator.setDuration(duration);
            animator.start();
        } else {
            dispatchPageSelected(position);
            // When not animating, a slide in progress is stopped and first snapped back to the old
            // position before the jump to the new one.
            if (animator != null && animator.isRunning()) {
                animator.cancel();
                dispatchPageScrolled(currentPosition, 0.0f, 0);
            }
            dispatchPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
            dispatchPageScrolled(position, 0.0f, 0);
        }
        // Updated in both branches after the callbacks are sent, so it holds the last selected
        // position and the start of the next slide.
        currentPosition = position;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void addIndicator(MagicIndicator magicIndicator) {
        indicators.add(magicIndicator);
    }

    private void dispatchPageSelected(int position) {
        for (MagicIndicator indicator : indicators) {
            indicator.onPageSelected(position);
        }
    }

    private void dispatchPageScrollStateChanged(int state) {
        for (MagicIndicator indicator : indicators) {
            indicator.onPageScrollStateChanged(state);
        }
    }

    private void dispatchPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        for (MagicIndicator indicator : indicators) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }
}
