// Stand-in for the Facebook Audience Network SDK (InterstitialAd). It never fills an ad by itself.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private static boolean readyForTest;
    /** How many times a ready interstitial was shown. */
    public static int shownCount;

    public InterstitialAd(Context context, String placementId) {
    }

    public LoadConfigBuilder buildLoadAdConfig() {
        return new LoadConfigBuilder();
    }

    /** Requests an ad; the request never completes. */
    public void loadAd() {
    }

    /** Requests an ad; the request never completes and the listener is never called. */
    public void loadAd(LoadConfig config) {
    }

    /** False unless a test made it ready. */
    public boolean isAdLoaded() {
        return readyForTest;
    }

    public boolean isAdInvalidated() {
        return false;
    }

    /** Shows the loaded ad: only records the show. */
    public void show() {
        if (readyForTest) shownCount++;
    }

    /** Test hook: makes every interstitial report loaded (or not). The app never calls this. */
    public static void setReadyForTest(boolean ready) {
        readyForTest = ready;
    }

    public static class LoadConfigBuilder {
        public LoadConfigBuilder withAdListener(InterstitialAdListener listener) {
            return this;
        }

        public LoadConfig build() {
            return new LoadConfig();
        }
    }

    public static class LoadConfig {
        private LoadConfig() {
        }
    }
}
