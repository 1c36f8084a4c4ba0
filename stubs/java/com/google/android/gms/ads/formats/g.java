// Stand-in for the Google Mobile Ads SDK (formats.g: native ad, formats.g.a_2: its loaded listener). It never fills an ad by itself.
package com.google.android.gms.ads.formats;

public abstract class g {
    /** Called with a loaded native ad. */
    public interface a_2 {
        void a(g nativeAd);
    }
}
