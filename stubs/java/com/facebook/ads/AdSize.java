// Stand-in for the Facebook Audience Network SDK (AdSize: banner sizes). It never fills an ad by itself.
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();

    private AdSize() {
    }
}
