// Stand-in for the MoPub SDK (MoPubView: banner view, an empty FrameLayout). It never fills an ad by itself.
package com.mopub.mobileads;

import android.content.Context;
import android.widget.FrameLayout;

public class MoPubView extends FrameLayout {
    public MoPubView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(MoPubAdSize adSize) {
    }

    /** Requests a banner; the request never completes. */
    public void loadAd(MoPubAdSize adSize) {
    }

    /** Requests a banner; the request never completes. */
    public void loadAd() {
    }

    public enum MoPubAdSize {
        HEIGHT_250
    }
}
