// Stand-in for the MoPub SDK (MoPubNative: native ad requests). It never fills an ad by itself.
package com.mopub.nativeads;

import android.content.Context;

public class MoPubNative {
    public MoPubNative(Context context, String adUnitId, MoPubNativeNetworkListener listener) {
    }

    public void registerAdRenderer(MoPubStaticNativeAdRenderer renderer) {
    }

    /** Requests a native ad; the request never completes and the listener is never called. */
    public void makeRequest(RequestParameters requestParameters) {
    }

    public interface MoPubNativeNetworkListener {
        void onNativeLoad(NativeAd nativeAd);

        void onNativeFail(NativeErrorCode errorCode);
    }
}
