// Stand-in for the Google Mobile Ads SDK (InterstitialAd). It never fills an ad by itself.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private static boolean readyForTest;
    /** How many times a ready interstitial was shown. */
    public static int shownCount;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /** Sets the ad listener; the stand-in never calls it. */
    public void setAdListener(AdListener listener) {
    }

    /** Requests an ad; the request never completes. */
    public void loadAd(AdRequest request) {
    }

    /** Whether an ad is loaded: false unless a test made it ready. */
    public boolean isLoaded() {
        return readyForTest;
    }

    /** Shows the loaded ad: only records the show. */
    public void show() {
        if (readyForTest) shownCount++;
    }

    /** Test hook: makes every interstitial report loaded (or not). The app never calls this. */
    public static void setReadyForTest(boolean ready) {
        readyForTest = ready;
    }
}
