// Stand-in for the AppLovin SDK (AppLovinAdView: banner view, an empty FrameLayout). It never fills an ad by itself.
package com.applovin.adview;

import android.content.Context;
import android.widget.FrameLayout;

import com.applovin.sdk.AppLovinAdSize;

public class AppLovinAdView extends FrameLayout {
    public AppLovinAdView(AppLovinAdSize size, String zoneId, Context context) {
        super(context);
    }

    /** Requests a banner; the request never completes. */
    public void loadNextAd() {
    }
}
