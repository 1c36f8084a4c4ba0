// Stand-in for the Facebook Audience Network SDK (NativeAdBase and its NativeComponentTag). It never fills an ad by itself.
package com.facebook.ads;

import android.view.View;

public abstract class NativeAdBase implements Ad {
    public enum NativeComponentTag {
        AD_ICON, AD_TITLE, AD_BODY, AD_SOCIAL_CONTEXT, AD_CALL_TO_ACTION;

        /** Marks a view as showing one part of the ad; nothing to record in the stand-in. */
        public static void tagView(View view, NativeComponentTag tag) {
        }
    }
}
