// Stand-in for the Google Mobile Ads SDK (i: interstitial ad). It never fills an ad by itself.
package com.google.android.gms.ads;

import android.content.Context;

public class i {
    private static boolean readyForTest;
    /** How many times a ready interstitial was shown. */
    public static int shownCount;

    public i(Context context) {
    }

    /** Sets the ad unit id. */
    public void a(String adUnitId) {
    }

    /** Sets the ad listener; the stand-in never calls it. */
    public void a(b_2 listener) {
    }

    /** Requests an ad; the request never completes. */
    public void a(d request) {
    }

    /** Whether an ad is loaded: false unless a test made it ready. */
    public boolean a() {
        return readyForTest;
    }

    /** Shows the loaded ad: only records the show. */
    public void b() {
        if (readyForTest) shownCount++;
    }

    /** Test hook: makes every interstitial report loaded (or not). The app never calls this. */
    public static void setReadyForTest(boolean ready) {
        readyForTest = ready;
    }
}
