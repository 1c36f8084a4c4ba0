// Stand-in for the Facebook Audience Network SDK (AdOptionsView: the AdChoices view, an empty LinearLayout). It never fills an ad by itself.
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

public class AdOptionsView extends LinearLayout {
    public AdOptionsView(Context context, NativeAdBase nativeAd, NativeAdLayout nativeAdLayout) {
        super(context);
    }
}
