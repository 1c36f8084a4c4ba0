// Stand-in for the Facebook Audience Network SDK (MediaView, an empty FrameLayout). It never fills an ad by itself.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Sets the media event listener; never called. */
    public void setListener(MediaViewListener listener) {
    }
}
