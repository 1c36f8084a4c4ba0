/*
 * Wraps the Google Mobile Ads SDK as the provider with mask 4. Construction initializes the SDK,
 * builds one interstitial and starts its first load, so tryShowInterstitial succeeds once an ad
 * has arrived. Banner and native calls each create a new view in the given container and load into
 * it, and the native view stays hidden until its ad arrives.
 */
package com.movie.mega.ads.network;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.ads.nativetemplates.AdmobNativeAdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.movie.mega.ads.provider.AdProvider;

public class AdmobProvider implements AdProvider {

    Context context;
    public InterstitialAd interstitialAd;
    private AdView bannerView;
    private AdmobNativeAdView nativeAdView;

    public AdmobProvider(Context context) {
        init(context);
    }

    public void init(Context context) {
        this.context = context;
        MobileAds.initialize(this.context, "ADMOB_APP_ID");
        // The null check and the lock on the SDK's InterstitialAd class keep a repeated init on
        // this object from replacing an interstitial that already exists.
        if (interstitialAd == null) {
            synchronized (InterstitialAd.class) {
                if (interstitialAd == null) {

                    interstitialAd = new InterstitialAd(this.context);
                    interstitialAd.setAdUnitId("ADMOB_INTERSTITIAL_UNIT_ID");

                    // onAdClosed and onAdLeftApplication both repeat the request made right after this listener is set,
                    // so another request follows each of those events.
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            interstitialAd.loadAd(new AdRequest.Builder().build());
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError error) {
                            super.onAdFailedToLoad(error);
                            Log.e("admob", "ErrorCode:" + error.getMessage());
                        }

                        @Override
                        public void onAdLeftApplication() {
                            super.onAdLeftApplication();
                            interstitialAd.loadAd(new AdRequest.Builder().build());

                        }
                    });
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                }
            }
        }
    }

    @Override
    public boolean tryShowInterstitial() {
        // Returns false while a load is pending or after a failed load, which makes AdManager try
        // another provider.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
            return true;
        }
        return false;
    }

    @Override
    public void showBanner(Context mContext, LinearLayout mAdContainer) {
        // Each call builds and adds another AdView; the field keeps only the latest one.
        bannerView = new AdView(mContext);
        // SMART_BANNER sizes the ad to the screen width, so the layout gives it the full width and
        // only the height it needs.
        bannerView.setAdSize(AdSize.SMART_BANNER);
        bannerView.setAdUnitId("ADMOB_BANNER_UNIT_ID");
        bannerView.loadAd(new AdRequest.Builder().build());

        LinearLayout.LayoutParams adViewLayout =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

        mAdContainer.addView(bannerView, adViewLayout);
    }

    @Override
    public void showNative(LinearLayout mAdContainer) {

        LinearLayout.LayoutParams adViewLayout =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        // The view is built in code with the provider's context rather than the container's.
        // onFinishInflate is called by hand because no layout inflater makes that call here.
        nativeAdView = new AdmobNativeAdView(context, null);
        nativeAdView.onFinishInflate();

        // Kept GONE so the container reserves no space until onNativeAdLoaded fills it; after a
        // failed load it stays hidden.
        nativeAdView.setVisibility(View.GONE);
        mAdContainer.addView(nativeAdView, adViewLayout);

        new AdLoader.Builder(context, "ADMOB_NATIVE_UNIT_ID")
                .forUnifiedNativeAd(this::onNativeAdLoaded)
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        super.onAdFailedToLoad(error);
                        Log.e("ADMOB", error.getMessage());
                    }
                })
                .build().loadAd(new AdRequest.Builder().build());


    }

    /**
     * Binds the ad into the view stored by the most recent showNative call and reveals it.
     */
    private void onNativeAdLoaded(UnifiedNativeAd nativeAd) {
        nativeAdView.setNativeAd(nativeAd);
        nativeAdView.setVisibility(View.VISIBLE);
    }

    @Override
    public Object getAd() {
        return this;
    }

    @Override
    public int getMask() {
        // Bit 2, value 4, which AdManager tests against its masks.
        return 1 << 2;
    }
}
