// Stand-in for the AppLovin SDK (the ad service behind AppLovinSdk.getAdService()). It never fills an ad by itself.
package com.applovin.sdk;

import java.util.ArrayList;
import java.util.List;

public class AppLovinAdService {
    private static final List<AppLovinAdLoadListener> waiting = new ArrayList<>();
    private static boolean readyForTest;

    AppLovinAdService() {
    }

    /** Requests an ad. It waits until a test makes ads ready; otherwise it never completes. */
    public void loadNextAdForZoneId(String zoneId, AppLovinAdLoadListener listener) {
        if (readyForTest) listener.adReceived(new AppLovinAd() {});
        else waiting.add(listener);
    }

    /**
     * Test hook: true hands an empty ad to every waiting load and to later loads, which makes the
     * interstitial ready; false stops serving later loads. The app never calls this.
     */
    public static void setReadyForTest(boolean ready) {
        readyForTest = ready;
        if (!ready) return;
        List<AppLovinAdLoadListener> served = new ArrayList<>(waiting);
        waiting.clear();
        for (AppLovinAdLoadListener listener : served) listener.adReceived(new AppLovinAd() {});
    }
}
