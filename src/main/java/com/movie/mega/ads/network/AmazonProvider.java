/*
 * Wraps the Amazon mobile ads SDK as the provider with mask 64. init registers the app key,
 * creates an interstitial and starts loading it, and the listener loads it again each time the ad
 * is dismissed. Banners fill the whole container, while native requests are accepted but leave the
 * container unchanged.
 */
package com.movie.mega.ads.network;

import android.content.Context;
import android.util.Log;
import android.widget.LinearLayout;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdTargetingOptions;
import com.amazon.device.ads.InterstitialAd;
import com.movie.mega.ads.provider.AdProvider;

public class AmazonProvider implements AdProvider {

    private InterstitialAd interstitialAd;
    private AdLayout adLayout;

    public AmazonProvider(Context context) {
        init(context);
    }

    public void init(Context context) {

        AdRegistration.setAppKey("0123456789ABCDEF0123456789ABCDEF");

        // Each run of init creates a new interstitial and replaces any earlier one.
        interstitialAd = new InterstitialAd(context);
        // onAdDismissed repeats the load made at the end of init. Errors are only logged.
        interstitialAd.setListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(Ad ad, AdError adError) {
                Log.e("amazon", "ErrorCode" + adError.getMessage());
            }

            @Override
            public void onAdExpanded(Ad ad) {

            }

            @Override
            public void onAdLoaded(Ad ad, AdProperties adProperties) {

            }

            @Override
            public void onAdCollapsed(Ad ad) {

            }

            @Override
            public void onAdDismissed(Ad ad) {
                interstitialAd.loadAd();
            }
        });
        interstitialAd.loadAd();
    }

    @Override
    public boolean tryShowInterstitial() {
        // isReady stays false until a load finishes, so AdManager moves on to another provider.
        if (interstitialAd != null && interstitialAd.isReady()) {
            interstitialAd.showAd();
            return true;
        }
        return false;
    }

    @Override
    public void showBanner(Context context, LinearLayout linearLayout) {
        adLayout = new AdLayout(context);
        // MATCH_PARENT in both directions lets the ad layout take all the space the container
        // gives it.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        linearLayout.addView(adLayout, layoutParams);
        AdTargetingOptions adOptions = new AdTargetingOptions();
        adLayout.loadAd(adOptions);
    }

    @Override
    public Object getAd() {
        return this;
    }

    @Override
    public void showNative(LinearLayout adContainer) {

    }

    @Override
    public int getMask() {
        // Bit 6, value 64.
        return 1 << 6;
    }
}
