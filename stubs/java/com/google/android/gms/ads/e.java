// Stand-in for the Google Mobile Ads SDK (e: banner ad size). It never fills an ad by itself.
package com.google.android.gms.ads;

public class e {
    /** The banner size the app uses. */
    public static final e g = new e();

    private e() {
    }
}
