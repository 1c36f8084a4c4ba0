// Stand-in for the Google Mobile Ads SDK (m: SDK initialization). It never fills an ad by itself.
package com.google.android.gms.ads;

import android.content.Context;

public class m {
    /** Initializes the SDK with an app id; nothing to set up in the stand-in. */
    public static void a(Context context, String appId) {
    }
}
