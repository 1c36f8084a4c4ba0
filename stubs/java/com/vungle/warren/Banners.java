// Stand-in for the Vungle SDK (Banners: banner load and display). It never fills an ad by itself.
package com.vungle.warren;

public class Banners {
    /** Requests a banner; the request never completes and the callback is never called. */
    public static void loadBanner(String placementId, AdConfig.AdSize size, LoadAdCallback callback) {
    }

    /** Always false: no banner is ever loaded. */
    public static boolean canPlayAd(String placementId, AdConfig.AdSize size) {
        return false;
    }

    /** No banner is ever loaded (canPlayAd is always false), so there is none to return. */
    public static VungleBanner getBanner(String placementId, AdConfig.AdSize size, PlayAdCallback callback) {
        return null;
    }
}
