// Stand-in for the Facebook Audience Network SDK (Ad: any ad object). It never fills an ad by itself.
package com.facebook.ads;

public interface Ad {
}
