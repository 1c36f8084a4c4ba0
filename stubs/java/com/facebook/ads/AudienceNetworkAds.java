// Stand-in for the Facebook Audience Network SDK (AudienceNetworkAds: SDK initialization). It never fills an ad by itself.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
    }
}
