// Stand-in for the Amazon Mobile Ads SDK (Ad: any ad, passed to listeners). It never fills an ad by itself.
package com.amazon.device.ads;

public interface Ad {
}
