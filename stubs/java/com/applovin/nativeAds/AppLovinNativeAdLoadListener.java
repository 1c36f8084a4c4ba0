// Stand-in for the AppLovin SDK (AppLovinNativeAdLoadListener). It never fills an ad by itself.
package com.applovin.nativeAds;

import java.util.List;

public interface AppLovinNativeAdLoadListener {
    /** The list holds AppLovinNativeAd objects. */
    void onNativeAdsLoaded(List nativeAds);

    void onNativeAdsFailedToLoad(int errorCode);
}
