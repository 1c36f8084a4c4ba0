// Stand-in for the Amazon Mobile Ads SDK (AdTargetingOptions). It never fills an ad by itself.
package com.amazon.device.ads;

public class AdTargetingOptions {
}
