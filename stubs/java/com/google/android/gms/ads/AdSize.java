// Stand-in for the Google Mobile Ads SDK (AdSize). It never fills an ad by itself.
package com.google.android.gms.ads;

public class AdSize {
    /** The banner size the app uses. */
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
