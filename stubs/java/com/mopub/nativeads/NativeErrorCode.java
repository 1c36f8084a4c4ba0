// Stand-in for the MoPub SDK (NativeErrorCode). It never fills an ad by itself.
package com.mopub.nativeads;

public enum NativeErrorCode {
}
