// Stand-in for the Unity Ads SDK (BannerErrorInfo). It never fills an ad by itself.
package com.unity3d.services.banners;

public class BannerErrorInfo {
    public final String errorMessage;

    public BannerErrorInfo(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
