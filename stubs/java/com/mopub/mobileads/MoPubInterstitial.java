// Stand-in for the MoPub SDK (MoPubInterstitial). It never fills an ad by itself.
package com.mopub.mobileads;

import android.app.Activity;

public class MoPubInterstitial {
    private static boolean readyForTest;
    /** How many times a ready interstitial was shown. */
    public static int shownCount;

    public MoPubInterstitial(Activity activity, String adUnitId) {
    }

    /** Sets the listener; the stand-in never calls it. */
    public void setInterstitialAdListener(InterstitialAdListener listener) {
    }

    /** Requests an ad; the request never completes. */
    public void load() {
    }

    /** False unless a test made it ready. */
    public boolean isReady() {
        return readyForTest;
    }

    /** Shows the loaded ad: only records the show. */
    public void show() {
        if (readyForTest) shownCount++;
    }

    /** Test hook: makes every interstitial report ready (or not). The app never calls this. */
    public static void setReadyForTest(boolean ready) {
        readyForTest = ready;
    }

    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }
}
