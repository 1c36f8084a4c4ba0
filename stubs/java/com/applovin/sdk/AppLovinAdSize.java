// Stand-in for the AppLovin SDK (AppLovinAdSize). It never fills an ad by itself.
package com.applovin.sdk;

public class AppLovinAdSize {
    public static final AppLovinAdSize BANNER = new AppLovinAdSize();

    private AppLovinAdSize() {
    }
}
