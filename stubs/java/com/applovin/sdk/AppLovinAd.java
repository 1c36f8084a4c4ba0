// Stand-in for the AppLovin SDK (AppLovinAd: a loaded ad). It never fills an ad by itself.
package com.applovin.sdk;

public interface AppLovinAd {
}
