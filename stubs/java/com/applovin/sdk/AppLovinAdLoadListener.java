// Stand-in for the AppLovin SDK (AppLovinAdLoadListener). It never fills an ad by itself.
package com.applovin.sdk;

public interface AppLovinAdLoadListener {
    void adReceived(AppLovinAd ad);

    void failedToReceiveAd(int errorCode);
}
