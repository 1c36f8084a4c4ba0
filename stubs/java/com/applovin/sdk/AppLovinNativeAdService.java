// Stand-in for the AppLovin SDK (the native ad service behind AppLovinSdk.getNativeAdService()). It never fills an ad by itself.
package com.applovin.sdk;

import com.applovin.nativeAds.AppLovinNativeAdLoadListener;

public class AppLovinNativeAdService {
    AppLovinNativeAdService() {
    }

    /** Requests native ads; the request never completes and the listener is never called. */
    public void loadNativeAds(int count, AppLovinNativeAdLoadListener listener) {
    }
}
