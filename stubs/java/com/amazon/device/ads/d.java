// Stand-in for the Amazon Mobile Ads SDK (d: any ad, passed to listeners). It never fills an ad by itself.
package com.amazon.device.ads;

public interface d {
}
