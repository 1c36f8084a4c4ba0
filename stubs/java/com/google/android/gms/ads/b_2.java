// Stand-in for the Google Mobile Ads SDK (b_2: ad listener). It never fills an ad by itself.
package com.google.android.gms.ads;

public abstract class b_2 {
    /** Ad closed. */
    public void d() {
    }

    /** Ad failed to load. */
    public void a(j error) {
    }

    /** Ad event that the app answers with a new request. */
    public void c() {
    }
}
