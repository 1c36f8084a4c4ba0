// Stand-in for the MoPub SDK (MoPub: SDK initialization). It never fills an ad by itself.
package com.mopub.common;

import android.content.Context;

public class MoPub {
    /** Called once the SDK is initialized. */
    public interface InitListener {
        void onInitialized();
    }

    /** There is nothing to set up, so initialization finishes at once and the listener is called. */
    public static void initializeSdk(Context context, SdkConfiguration configuration, InitListener listener) {
        if (listener != null) listener.onInitialized();
    }
}
