// Stand-in for the AppLovin SDK (AppLovinNativeAd). It never fills an ad by itself.
package com.applovin.nativeAds;

public interface AppLovinNativeAd {
}
