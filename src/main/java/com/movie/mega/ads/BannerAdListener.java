/*
 * A listener for Unity Ads banner views that ignores load, click and leave-application events and
 * writes only load failures, with the SDK's error message, to the debug log.
 */
package com.movie.mega.ads;

import android.util.Log;

import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;

public class BannerAdListener implements BannerView.IListener {
    @Override
    public void onBannerLoaded(BannerView bannerView) {
    }

    @Override
    public void onBannerClick(BannerView bannerView) {
    }

    @Override
    public void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo bannerErrorInfo) {
        Log.d("SupportTest", "Banner Error" + bannerErrorInfo.errorMessage);
    }

    @Override
    public void onBannerLeftApplication(BannerView bannerView) {
    }
}
