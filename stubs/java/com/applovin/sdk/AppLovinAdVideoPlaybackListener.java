// Stand-in for the AppLovin SDK (AppLovinAdVideoPlaybackListener). It never fills an ad by itself.
package com.applovin.sdk;

public interface AppLovinAdVideoPlaybackListener {
    void videoPlaybackBegan(AppLovinAd ad);

    void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched);
}
