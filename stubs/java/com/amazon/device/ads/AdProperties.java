// Stand-in for the Amazon Mobile Ads SDK (AdProperties: details of a loaded ad). It never fills an ad by itself.
package com.amazon.device.ads;

public class AdProperties {
}
