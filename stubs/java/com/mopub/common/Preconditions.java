// Stand-in for the MoPub SDK (Preconditions). It never fills an ad by itself.
package com.mopub.common;

public class Preconditions {
    /** Throws NullPointerException when the object is null. */
    public static void checkNotNull(Object object) {
        if (object == null) throw new NullPointerException();
    }
}
