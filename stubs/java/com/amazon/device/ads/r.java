// Stand-in for the Amazon Mobile Ads SDK (r: ad registration, app key). It never fills an ad by itself.
package com.amazon.device.ads;

public class r {
    /** Sets the app key. */
    public static void a(String appKey) {
    }
}
