package com.movie.mega.ads.network;

import android.content.Context;
import android.util.Log;
import android.widget.LinearLayout;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.ce;
import com.amazon.device.ads.m;
import com.amazon.device.ads.r;
import com.amazon.device.ads.y;
import com.movie.mega.ads.provider.AdProvider;

/**
 * Mask is 64 (1 << 6).
 */
public class AmazonProvider implements AdProvider {

    private ce interstitialAd;
    private AdLayout adLayout;

    public AmazonProvider(Context context) {
        init(context);
    }

    public void init(Context context) {

        r.a("0123456789ABCDEF0123456789ABCDEF");

        interstitialAd = new ce(context);
        // c() repeats the call made at the end of init. Errors are only logged.
        interstitialAd.a(new m() {
            @Override
            public void a(com.amazon.device.ads.d ad, AdError adError) {
                Log.e("amazon", "ErrorCode" + adError.b());
            }

            @Override
            public void a(com.amazon.device.ads.d ad) {

            }

            @Override
            public void a(com.amazon.device.ads.d ad, AdProperties adProperties) {

            }

            @Override
            public void b(com.amazon.device.ads.d ad) {

            }

            @Override
            public void c(com.amazon.device.ads.d ad) {
                interstitialAd.b();
            }
        });
        interstitialAd.b();
    }

    @Override
    public boolean tryShowInterstitial() {
        if (interstitialAd != null && interstitialAd.g()) {
            interstitialAd.i();
            return true;
        }
        return false;
    }

    @Override
    public void showBanner(Context context, LinearLayout linearLayout) {
        // Sized MATCH_PARENT both ways, so it fills the container. Each call adds another layout.
        adLayout = new AdLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        linearLayout.addView(adLayout, layoutParams);
        y aadOptions = new y();
        adLayout.a(aadOptions);
    }

    @Override
    public Object getAd() {
        return this;
    }

    /**
     * Intentionally empty: picking this provider for native leaves the container unchanged.
     */
    @Override
    public void showNative(LinearLayout adContainer) {

    }

    @Override
    public int getMask() {
        return 1 << 6;
    }
}
