// Stand-in for the Google Mobile Ads SDK (formats.UnifiedNativeAd, and its loaded listener). It never fills an ad by itself.
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {
    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd);
    }
}
