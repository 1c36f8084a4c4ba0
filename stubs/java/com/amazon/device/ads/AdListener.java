// Stand-in for the Amazon Mobile Ads SDK (AdListener). It never fills an ad by itself.
package com.amazon.device.ads;

public interface AdListener {
    void onAdFailedToLoad(Ad ad, AdError error);

    void onAdExpanded(Ad ad);

    void onAdLoaded(Ad ad, AdProperties properties);

    void onAdCollapsed(Ad ad);

    void onAdDismissed(Ad ad);
}
