// Stand-in for the Google Mobile Ads SDK (MobileAds). It never fills an ad by itself.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /** Initializes the SDK with an app id; nothing to set up in the stand-in. */
    public static void initialize(Context context, String appId) {
    }
}
