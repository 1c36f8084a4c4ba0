// Stand-in for the Unity Ads SDK (UnityBannerSize). It never fills an ad by itself.
package com.unity3d.services.banners;

public class UnityBannerSize {
    public UnityBannerSize(int width, int height) {
    }
}
