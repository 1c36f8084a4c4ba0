// Stand-in for the Unity Ads SDK (UnityAds: init, load and show of full-screen ads). It never fills an ad by itself.
package com.unity3d.ads;

import android.app.Activity;

public class UnityAds {
    private static boolean readyForTest;
    /** How many times a ready ad was shown. */
    public static int shownCount;

    /** Adds a listener; the stand-in never calls it. */
    public static void addListener(IUnityAdsListener listener) {
    }

    public static void initialize(Activity activity, String gameId, boolean testMode) {
    }

    /** Requests an ad; the request never completes. */
    public static void load(String placementId) {
    }

    /** False unless a test made ads ready. */
    public static boolean isReady(String placementId) {
        return readyForTest;
    }

    /** Shows a ready ad: only records the show. */
    public static void show(Activity activity, String placementId) {
        if (readyForTest) shownCount++;
    }

    /** Test hook: makes isReady true (or false) for every placement. The app never calls this. */
    public static void setReadyForTest(boolean ready) {
        readyForTest = ready;
    }

    public enum FinishState {
    }

    public enum UnityAdsError {
    }
}
