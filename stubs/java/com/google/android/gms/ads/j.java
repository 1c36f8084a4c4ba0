// Stand-in for the Google Mobile Ads SDK (j: ad load error). It never fills an ad by itself.
package com.google.android.gms.ads;

public class j {
    private final String message;

    public j(String message) {
        this.message = message;
    }

    /** The error message. */
    public String b() {
        return message;
    }
}
