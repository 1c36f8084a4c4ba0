// Stand-in for the Google Mobile Ads SDK (d: ad request, d.a_2: its builder). It never fills an ad by itself.
package com.google.android.gms.ads;

public class d {
    private d() {
    }

    public static class a_2 {
        /** Builds the request. */
        public d a() {
            return new d();
        }
    }
}
