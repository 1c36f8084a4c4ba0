// Stand-in for the Google Mobile Ads SDK (AdListener). It never fills an ad by itself.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdLeftApplication() {
    }
}
