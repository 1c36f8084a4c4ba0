// Stand-in for the Amazon Mobile Ads SDK (AdRegistration). It never fills an ad by itself.
package com.amazon.device.ads;

public class AdRegistration {
    public static void setAppKey(String appKey) {
    }
}
