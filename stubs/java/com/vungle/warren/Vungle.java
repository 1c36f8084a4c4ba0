// Stand-in for the Vungle SDK (Vungle: init, load and play of full-screen ads). It never fills an ad by itself.
package com.vungle.warren;

import android.content.Context;

public class Vungle {
    private static boolean initialized;
    private static boolean readyForTest;
    /** How many times a ready ad was played. */
    public static int shownCount;

    /** There is nothing to set up, so init succeeds at once and onSuccess is called. */
    public static void init(String appId, Context context, InitCallback callback) {
        initialized = true;
        if (callback != null) callback.onSuccess();
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /** Requests an ad; the request never completes and the callback is never called. */
    public static void loadAd(String placementId, LoadAdCallback callback) {
    }

    /** False unless a test made ads ready. */
    public static boolean canPlayAd(String placementId) {
        return readyForTest;
    }

    /** Plays a ready ad: only records the play; the callback is never called. */
    public static void playAd(String placementId, AdConfig config, PlayAdCallback callback) {
        if (readyForTest) shownCount++;
    }

    /** Test hook: makes canPlayAd true (or false) for every placement. The app never calls this. */
    public static void setReadyForTest(boolean ready) {
        readyForTest = ready;
    }
}
