// Stand-in for the Amazon Mobile Ads SDK (AdError). It never fills an ad by itself.
package com.amazon.device.ads;

public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    /** The error message. */
    public String getMessage() {
        return message;
    }
}
