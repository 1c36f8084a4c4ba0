// Stand-in for the Unity Ads SDK (IUnityAdsListener). It never fills an ad by itself.
package com.unity3d.ads;

public interface IUnityAdsListener {
    void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState);

    void onUnityAdsError(UnityAds.UnityAdsError error, String message);

    void onUnityAdsReady(String placementId);

    void onUnityAdsStart(String placementId);
}
