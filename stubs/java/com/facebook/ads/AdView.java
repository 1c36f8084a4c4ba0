// Stand-in for the Facebook Audience Network SDK (AdView: banner view, an empty FrameLayout). It never fills an ad by itself.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    /** Requests a banner; the request never completes. */
    public void loadAd() {
    }
}
