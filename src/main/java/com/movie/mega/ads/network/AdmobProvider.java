package com.movie.mega.ads.network;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.ads.nativetemplates.AdmobNativeAdView;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.b_2;
import com.google.android.gms.ads.i;
import com.google.android.gms.ads.j;
import com.google.android.gms.ads.m;
import com.movie.mega.ads.provider.AdProvider;

/**
 * Mask is 4 (1 << 2). getAd returns the provider itself, so AdManager logs its toString.
 */
public class AdmobProvider implements AdProvider {

    Context context;
    public i interstitialAd;
    private AdView bannerView;
    private AdmobNativeAdView nativeAdView;

    public AdmobProvider(Context context) {
        init(context);
    }

    public void init(Context context) {
        this.context = context;
        m.a(this.context, "ADMOB_APP_ID");
        // The check inside the lock stops a repeated init call on this instance from replacing an
        // existing interstitialAd.
        if (interstitialAd == null) {
            synchronized (i.class) {
                if (interstitialAd == null) {

                    interstitialAd = new i(this.context);
                    interstitialAd.a("ADMOB_INTERSTITIAL_UNIT_ID");

                    // d() and c() both repeat the request made right after this listener is set,
                    // so another request follows each of those events.
                    interstitialAd.a(new b_2() {
                        @Override
                        public void d() {
                            super.d();
                            interstitialAd.a(new com.google.android.gms.ads.d.a_2().a());
                        }

                        @Override
                        public void a(j error) {
                            super.a(error);
                            Log.e("admob", "ErrorCode:" + error.b());
                        }

                        @Override
                        public void c() {
                            super.c();
                            interstitialAd.a(new com.google.android.gms.ads.d.a_2().a());

                        }
                    });
                    interstitialAd.a(new com.google.android.gms.ads.d.a_2().a());
                }
            }
        }
    }

    @Override
    public boolean tryShowInterstitial() {
        if (interstitialAd != null && interstitialAd.a()) {
            interstitialAd.b();
            return true;
        }
        return false;
    }

    @Override
    public void showBanner(Context mContext, LinearLayout mAdContainer) {
        // Each call builds a new view and appends it; earlier views stay in the container.
        bannerView = new AdView(mContext);
        bannerView.setAdSize(com.google.android.gms.ads.e.g);
        bannerView.setAdUnitId("ADMOB_BANNER_UNIT_ID");
        bannerView.a(new com.google.android.gms.ads.d.a_2().a());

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
        // The view is built in code rather than inflated, so onFinishInflate is called by hand
        // before use.
        nativeAdView = new AdmobNativeAdView(context, null);
        nativeAdView.onFinishInflate();

        // The view stays hidden until an ad arrives. On failure it remains in the container,
        // hidden.
        nativeAdView.setVisibility(View.GONE);
        mAdContainer.addView(nativeAdView, adViewLayout);

        new com.google.android.gms.ads.c.a_2(context, "ADMOB_NATIVE_UNIT_ID")
                .a((com.google.android.gms.ads.formats.g.a_2) this::onNativeAdLoaded)
                .a(new b_2() {
                    @Override
                    public void a(j error) {
                        super.a(error);
                        Log.e("ADMOB", error.b());
                    }
                })
                .a().a(new com.google.android.gms.ads.d.a_2().a());


    }

    /**
     * Writes to the field, so if showNative runs again before this fires, the ad lands in the
     * newest view.
     */
    private void onNativeAdLoaded(com.google.android.gms.ads.formats.g nativeAd) {
        nativeAdView.setNativeAd(nativeAd);
        nativeAdView.setVisibility(View.VISIBLE);
    }

    @Override
    public Object getAd() {
        return this;
    }

    @Override
    public int getMask() {
        return 1 << 2;
    }
}
