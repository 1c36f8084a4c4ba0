// Stand-in for the MoPub SDK (MoPubStaticNativeAdRenderer). It never fills an ad by itself.
package com.mopub.nativeads;

public class MoPubStaticNativeAdRenderer {
    public MoPubStaticNativeAdRenderer(ViewBinder viewBinder) {
    }
}
