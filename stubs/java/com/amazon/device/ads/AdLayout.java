// Stand-in for the Amazon Mobile Ads SDK (AdLayout: banner view, an empty FrameLayout). It never fills an ad by itself.
package com.amazon.device.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdLayout extends FrameLayout implements Ad {
    public AdLayout(Context context) {
        super(context);
    }

    /** Requests a banner; the request never completes. */
    public void loadAd(AdTargetingOptions options) {
    }
}
