// Stand-in for the AppLovin SDK (AppLovinInterstitialAdDialog). It never fills an ad by itself.
package com.applovin.adview;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

public class AppLovinInterstitialAdDialog {
    /** How many times an ad was shown. */
    public static int shownCount;

    AppLovinInterstitialAdDialog() {
    }

    /** Sets the display listener; never called. */
    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
    }

    /** Sets the click listener; never called. */
    public void setAdClickListener(AppLovinAdClickListener listener) {
    }

    /** Sets the video playback listener; never called. */
    public void setAdVideoPlaybackListener(AppLovinAdVideoPlaybackListener listener) {
    }

    /** Shows the ad: only records the show. */
    public void showAndRender(AppLovinAd ad) {
        if (ad != null) shownCount++;
    }
}
