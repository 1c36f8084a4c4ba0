// Stand-in for the Google Mobile Ads SDK (AdView: banner view, an empty FrameLayout). It never fills an ad by itself.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /** Requests a banner; the request never completes. */
    public void loadAd(AdRequest request) {
    }
}
