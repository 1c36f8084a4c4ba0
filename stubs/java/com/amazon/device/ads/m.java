// Stand-in for the Amazon Mobile Ads SDK (m: ad listener). It never fills an ad by itself.
package com.amazon.device.ads;

public interface m {
    /** The ad failed to load. */
    void a(d ad, AdError error);

    /** The ad expanded. */
    void a(d ad);

    /** The ad loaded. */
    void a(d ad, AdProperties properties);

    /** The ad collapsed. */
    void b(d ad);

    /** The ad was dismissed. */
    void c(d ad);
}
