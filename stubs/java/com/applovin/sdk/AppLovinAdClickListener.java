// Stand-in for the AppLovin SDK (AppLovinAdClickListener). It never fills an ad by itself.
package com.applovin.sdk;

public interface AppLovinAdClickListener {
    void adClicked(AppLovinAd ad);
}
