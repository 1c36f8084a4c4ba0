// Stand-in for the Amazon Mobile Ads SDK (y: ad targeting options). It never fills an ad by itself.
package com.amazon.device.ads;

public class y {
}
