// Stand-in for the Facebook Audience Network SDK (NativeAd). It never fills an ad by itself: every asset is null.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeAd extends NativeAdBase {
    public NativeAd(Context context, String placementId) {
    }

    public LoadConfigBuilder buildLoadAdConfig() {
        return new LoadConfigBuilder();
    }

    /** Requests an ad; the request never completes and the listener is never called. */
    public void loadAd(LoadConfig config) {
    }

    public void unregisterView() {
    }

    public void registerViewForInteraction(View container, MediaView mediaView, MediaView iconView,
            List<View> clickableViews) {
    }

    public String getAdSocialContext() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    public boolean hasCallToAction() {
        return false;
    }

    public String getAdvertiserName() {
        return null;
    }

    public String getAdBodyText() {
        return null;
    }

    public static class LoadConfigBuilder {
        public LoadConfigBuilder withAdListener(NativeAdListener listener) {
            return this;
        }

        public LoadConfig build() {
            return new LoadConfig();
        }
    }

    public static class LoadConfig {
        private LoadConfig() {
        }
    }
}
