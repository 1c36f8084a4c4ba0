// Stand-in for the Google Mobile Ads SDK (c: native ad loader, c.a_2: its builder). It never fills an ad by itself.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.g;

public class c {
    private c() {
    }

    /** Requests native ads; the request never completes. */
    public void a(d request) {
    }

    public static class a_2 {
        public a_2(Context context, String adUnitId) {
        }

        /** Sets the native-ad-loaded listener; never called. */
        public a_2 a(g.a_2 listener) {
            return this;
        }

        /** Sets the ad listener; never called. */
        public a_2 a(b_2 listener) {
            return this;
        }

        /** Builds the loader. */
        public c a() {
            return new c();
        }
    }
}
