/*
 * Adapts Unity Ads to AdProvider for interstitial and banner ads; showNative does nothing. The
 * constructor registers a listener, initializes the SDK and requests the "interstitial" placement.
 * The listener loads that placement again whenever any ad finishes, so a shown interstitial is
 * replaced. Interstitial calls use the stored context cast to Activity.
 */
package com.movie.mega.ads.network;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

import com.movie.mega.ads.BannerAdListener;
import com.movie.mega.ads.provider.AdProvider;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

public class UnityAdsProvider implements AdProvider {
    /**
     * Passed to UnityAds.initialize; false requests live ads rather than test ads.
     */
    boolean testMode = false;
    UnityAdsListener unityListener;
    BannerAdListener bannerListener;
    Context context;

    /**
     * The context must be an Activity, since initUnityAds casts it.
     */
    public UnityAdsProvider(Context context){
        initUnityAds(context);
    }
    public void initUnityAds(Context context){
        this.context = context;
        unityListener = new UnityAdsListener();
        UnityAds.addListener(unityListener);
        UnityAds.initialize((Activity)this.context, "YOUR_UNITY_GAME_ID", testMode);
        UnityAds.load("interstitial");
    }

    @Override
    public boolean tryShowInterstitial() {
        // Stays false until the SDK has initialized and the placement has loaded.
        if(UnityAds.isReady("interstitial")){
            // Uses the stored context, not one passed by the caller.
            UnityAds.show((Activity)context, "interstitial");
            return true;
        }
        return false;
    }

    @Override
    public void showBanner(Context context, LinearLayout layout) {
        // A fresh listener and banner view are made on every call; 320 by 50 requests the standard
        // banner size.
        bannerListener = new BannerAdListener();
        UnityBannerSize bannerSize = new UnityBannerSize(320, 50);
        BannerView bannerView = new BannerView((Activity)context, "banner", bannerSize);

        bannerView.setListener(bannerListener);
        bannerView.load();

        // Added before loading completes; the view fills in once the SDK delivers the ad.
        layout.addView(bannerView);
    }

    @Override
    public void showNative(LinearLayout layout) {

    }
    @Override
    public Object getAd() {
        return this;
    }

    @Override
    public int getMask(){
        // A fixed single-bit value, distinct from the other providers here.
        return 0x02;
    }

    private class UnityAdsListener implements IUnityAdsListener {

        /**
         * Reloads the interstitial placement whichever placement finished and however it ended,
         * keeping one ready for tryShowInterstitial.
         */
        @Override
        public void onUnityAdsFinish(String zoneId, UnityAds.FinishState finishState) {
            UnityAds.load("interstitial");
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {

        }

        @Override
        public void onUnityAdsReady(String zoneId) {

        }

        @Override
        public void onUnityAdsStart(String zoneId) {
        }

    };
}
