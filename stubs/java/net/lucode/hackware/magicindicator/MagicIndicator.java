// Stand-in for the MagicIndicator library (net.lucode.hackware.magicindicator), which no package
// registry serves: a small working tab indicator. It has nothing to do with ads and never fills an ad.
package net.lucode.hackware.magicindicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Tracks the selected page and the scroll position, and draws a bar in the theme's accent under the current tab. */
public class MagicIndicator extends FrameLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int tabCount = 1;
    private int selectedPosition;
    private int scrollPosition;
    private float scrollOffset;
    private int scrollState;

    public MagicIndicator(Context context) {
        this(context, null);
    }

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        TypedArray theme = context.obtainStyledAttributes(new int[] {android.R.attr.colorAccent});
        paint.setColor(theme.getColor(0, Color.BLACK)); // the app's accent, seen on a light tab row
        theme.recycle();
    }

    public void onPageSelected(int position) {
        selectedPosition = position;
        invalidate();
    }

    /** The ViewPager scroll state: idle, dragging or settling. */
    public void onPageScrollStateChanged(int state) {
        scrollState = state;
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        scrollPosition = position;
        scrollOffset = positionOffset;
        invalidate();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /** Scrolled position plus its offset, e.g. 1.5 halfway between tabs 1 and 2. */
    public float getScrollPosition() {
        return scrollPosition + scrollOffset;
    }

    public int getScrollState() {
        return scrollState;
    }

    public void setTabCount(int count) {
        tabCount = Math.max(1, count);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float tabWidth = getWidth() / (float) tabCount;
        float left = getScrollPosition() * tabWidth;
        float barHeight = 3 * getResources().getDisplayMetrics().density;
        canvas.drawRect(left, getHeight() - barHeight, left + tabWidth, getHeight(), paint);
    }
}
