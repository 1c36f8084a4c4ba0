// Stand-in for the Facebook Audience Network SDK (AdSettings). It never fills an ad by itself.
package com.facebook.ads;

public class AdSettings {
    public static void addTestDevice(String deviceHash) {
    }
}
