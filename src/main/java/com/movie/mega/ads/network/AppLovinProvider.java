/*
 * Wraps the AppLovin SDK as the provider with mask 32. Interstitials take two parts: a zone load
 * whose callback stores the received ad in loadedAd, and a dialog that shows it. When a shown ad
 * is hidden, the whole load-and-dialog setup runs again for the next ad. Banners get a
 * fixed-height view sized for phone or tablet.
 */
package com.movie.mega.ads.network;

import android.content.Context;
import android.widget.LinearLayout;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.nativeAds.AppLovinNativeAdLoadListener;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkUtils;
import com.movie.mega.ads.provider.AdProvider;

import java.util.List;

public class AppLovinProvider implements AdProvider {

    private Context context;
    private AppLovinAd loadedAd;
    private AppLovinInterstitialAdDialog interstitialDialog;
    private AppLovinNativeAd nativeAd;

    public AppLovinProvider(Context context) {
        // The context is kept for showNative, which has no context parameter.
        this.context = context;
        init(context);
    }

    public void init(Context context) {
        AppLovinSdk.initializeSdk(context);
        loadInterstitial(context);
    }

    private void loadInterstitial(Context context){
        // loadedAd stays null until this callback runs. On failure nothing is stored, so
        // tryShowInterstitial keeps returning false until a later load succeeds.
        AppLovinSdk.getInstance(context).getAdService().loadNextAdForZoneId("APPLOVIN_INTERSTITIAL_ZONE_ID", new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {
                loadedAd = appLovinAd;
            }

            @Override
            public void failedToReceiveAd(int i) {

            }
        });
        // Now create an interstitial
        interstitialDialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(context), context);

        // Track ad display
        interstitialDialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd appLovinAd) {

            }

            @Override
            public void adHidden(AppLovinAd appLovinAd) {
                // Hiding the shown ad triggers the next load, using the context captured from this
                // call.
                loadInterstitial(context);
            }
        });

        // Track ad clicks
        interstitialDialog.setAdClickListener(new AppLovinAdClickListener() {
            @Override
            public void adClicked(AppLovinAd appLovinAd) {

            }
        });

        // Track video playback events
        interstitialDialog.setAdVideoPlaybackListener(new AppLovinAdVideoPlaybackListener() {
            @Override
            public void videoPlaybackBegan(AppLovinAd appLovinAd) {

            }

            @Override
            public void videoPlaybackEnded(AppLovinAd appLovinAd, double v, boolean b) {

            }
        });
    }

    @Override
    public boolean tryShowInterstitial() {
        // loadedAd is cleared once shown, so each loaded ad is shown at most once.
        if (interstitialDialog != null && loadedAd != null) {
            interstitialDialog.showAndRender(loadedAd);
            loadedAd = null;
            return true;
        }
        return false;
    }

    @Override
    public void showBanner(Context mContext, LinearLayout mAdContainer) {
        AppLovinAdView adView = new AppLovinAdView(AppLovinAdSize.BANNER, "APPLOVIN_BANNER_ZONE_ID", mContext);
        // Height is 90 dp on tablets and 50 dp otherwise, converted to pixels for the screen
        // density; the width follows the container.
        int heightPx = AppLovinSdkUtils.dpToPx(mContext, AppLovinSdkUtils.isTablet(mContext) ? 90 : 50);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, heightPx);
        adView.setLayoutParams(layoutParams);
        adView.loadNextAd();
        mAdContainer.addView(adView);
    }

    @Override
    public void showNative(LinearLayout adContainer) {
        AppLovinSdk.getInstance( context.getApplicationContext() ).getNativeAdService().loadNativeAds(1, new AppLovinNativeAdLoadListener() {
            @Override
            public void onNativeAdsLoaded(final List nativeAds) {
                nativeAd = (AppLovinNativeAd) nativeAds.get(0);
            }

            @Override
            public void onNativeAdsFailedToLoad(final int errorCode) {
            }
        } );

    }

    @Override
    public Object getAd() {
        return this;
    }

    @Override
    public int getMask() {
        // Bit 5, value 32.
        return 1 << 5;
    }
}
