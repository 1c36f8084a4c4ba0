// Stand-in for the Amazon Mobile Ads SDK (InterstitialAd). It never fills an ad by itself.
package com.amazon.device.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private static boolean readyForTest;
    /** How many times a ready interstitial was shown. */
    public static int shownCount;

    public InterstitialAd(Context context) {
    }

    /** Sets the listener; the stand-in never calls it. */
    public void setListener(AdListener listener) {
    }

    /** Requests an ad; the request never completes. */
    public void loadAd() {
    }

    /** Whether an ad is ready: false unless a test made it ready. */
    public boolean isReady() {
        return readyForTest;
    }

    /** Shows the ready ad: only records the show. */
    public void showAd() {
        if (readyForTest) shownCount++;
    }

    /** Test hook: makes every interstitial report ready (or not). The app never calls this. */
    public static void setReadyForTest(boolean ready) {
        readyForTest = ready;
    }
}
