// Stand-in for the AppLovin SDK (AppLovinAdDisplayListener). It never fills an ad by itself.
package com.applovin.sdk;

public interface AppLovinAdDisplayListener {
    void adDisplayed(AppLovinAd ad);

    void adHidden(AppLovinAd ad);
}
