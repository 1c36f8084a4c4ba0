// Stand-in for the MoPub SDK (MoPubErrorCode). It never fills an ad by itself.
package com.mopub.mobileads;

public enum MoPubErrorCode {
}
