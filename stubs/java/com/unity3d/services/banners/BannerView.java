// Stand-in for the Unity Ads SDK (BannerView: banner view, an empty FrameLayout). It never fills an ad by itself.
package com.unity3d.services.banners;

import android.app.Activity;
import android.widget.FrameLayout;

public class BannerView extends FrameLayout {
    public BannerView(Activity activity, String placementId, UnityBannerSize size) {
        super(activity);
    }

    /** Sets the listener; the stand-in never calls it. */
    public void setListener(IListener listener) {
    }

    /** Requests a banner; the request never completes. */
    public void load() {
    }

    public interface IListener {
        void onBannerLoaded(BannerView bannerView);

        void onBannerClick(BannerView bannerView);

        void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo errorInfo);

        void onBannerLeftApplication(BannerView bannerView);
    }
}
