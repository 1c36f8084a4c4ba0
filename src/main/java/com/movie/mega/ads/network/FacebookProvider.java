/*
 * Wraps the Facebook Audience Network SDK as an ad provider. init initializes the SDK, registers
 * test device hashes and loads a first interstitial. The listener reloads the ad after each
 * dismissal, and an invalidated ad is swapped for a freshly built one. Banners are 50 dp views
 * added to the container before loading. Native calls add a hidden template view and load a native
 * ad; on success they bind it, style its text and button, and show the view.
 */
package com.movie.mega.ads.network;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.google.android.ads.nativetemplates.FacebookNativeAdView;
import com.movie.mega.ads.provider.AdProvider;
import com.movie.mega.util.DominantColor;

/**
 * Mask is 1.
 */
public class FacebookProvider implements AdProvider {

    private static final String LOG_TAG = "FacebookProvider";

    private AdView bannerView;
    private InterstitialAd interstitialAd;
    private FacebookNativeAdView nativeAdView;
    /**
     * Set in init; interstitial and native ads are both created with it, so native views use this
     * context rather than the container's.
     */
    Context context;

    public FacebookProvider(Context context) {
        init(context);
    }

    public void init(Context context) {
        this.context = context;
        AudienceNetworkAds.initialize(this.context);
        // The SDK serves test ads to devices registered here.
        AdSettings.addTestDevice("TEST_DEVICE_HASH_1");
        AdSettings.addTestDevice("TEST_DEVICE_HASH_2");
        AdSettings.addTestDevice("TEST_DEVICE_HASH_3");
        loadInterstitial();
    }

    private void loadInterstitial() {
        // Each call builds a new ad object and listener, replacing the previous one. The dismiss
        // listener reloads whatever interstitialAd holds when the dismissal arrives.
        interstitialAd = new InterstitialAd(this.context, "FB_INTERSTITIAL_PLACEMENT_ID");
        // Create listeners for the Interstitial Ad
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                Log.e(LOG_TAG, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                interstitialAd.loadAd();
                Log.e(LOG_TAG, "Interstitial ad dismissed.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e(LOG_TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d(LOG_TAG, "Interstitial ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d(LOG_TAG, "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d(LOG_TAG, "Interstitial ad impression logged!");
            }
        };

        // The listener is attached through the load config, so it is tied to this load of this ad
        // object.
        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build());

    }

    @Override
    public boolean tryShowInterstitial() {
        // isAdLoaded is false while loading or after an error, which AdManager treats as not
        // ready.
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            // An invalidated ad is reported as not ready so AdManager falls back, and a fresh one
            // is loaded for the next call.
            if (interstitialAd.isAdInvalidated()) {
                loadInterstitial();
                return false;
            } else {

                // The ad is loaded and ready to be displayed
                interstitialAd.show();
                return true;
            }
        }
        return false;
    }

    @Override
    public int getMask() {
        // This bit does not overlap the other shown providers' bits: 4, 32 and 64.
        return 1;
    }

    @Override
    public void showBanner(Context context, LinearLayout linearLayout) {
        // BANNER_HEIGHT_50 gives a fixed 50 dp height with the width of the container. The view is
        // added first and loaded after, so it fills in once the ad arrives.
        bannerView = new AdView(context, "FB_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);

        linearLayout.addView(bannerView);
        bannerView.loadAd();

    }

    @Override
    public void showNative(LinearLayout adContainer) {


        nativeAdView = new FacebookNativeAdView(context, null);
        // onFinishInflate is called by hand because the view is built in code, and no layout
        // inflater makes that call.
        nativeAdView.onFinishInflate();

        LinearLayout.LayoutParams adViewLayout =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

        // Hidden until onAdLoaded binds an ad; a failed load leaves it hidden but still in the
        // container.
        nativeAdView.setVisibility(View.GONE);
        adContainer.addView(nativeAdView, adViewLayout);


        NativeAd nativeAd = new NativeAd(context, "FB_NATIVE_PLACEMENT_ID");

        // Create listeners for the Native Ad
        NativeAdListener nativeAdListener = new NativeAdListener() {

            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
                Log.e(LOG_TAG, "Native ad finished downloading all assets.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                Log.e(LOG_TAG, "Native ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                Log.d(LOG_TAG, "Native ad is loaded and ready to be displayed!");
                // Releases any view registration the ad holds before setNativeAd registers the
                // template.
                nativeAd.unregisterView();
                nativeAdView.setVisibility(View.VISIBLE);
                nativeAdView.setNativeAd(nativeAd);
                nativeAdView.setTextColor(Color.BLACK);
                // Text is fixed to black, while the button takes whatever color DominantColor
                // reports at load time.
                nativeAdView.setButtonColor(DominantColor.getDominantColor());

            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
                Log.d(LOG_TAG, "Native ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
                Log.d(LOG_TAG, "Native ad impression logged!");
            }
        };


        // As with the interstitial, the listener is attached through the load config for this
        // load.
        nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(nativeAdListener).build());

    }

    @Override
    public Object getAd() {
        return this;
    }
}
