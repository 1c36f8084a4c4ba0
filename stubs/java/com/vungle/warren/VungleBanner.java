// Stand-in for the Vungle SDK (VungleBanner: banner view, an empty FrameLayout). It never fills an ad by itself.
package com.vungle.warren;

import android.content.Context;
import android.widget.FrameLayout;

public class VungleBanner extends FrameLayout {
    public VungleBanner(Context context) {
        super(context);
    }

    /** Releases the banner; nothing to release in the stand-in. */
    public void destroyAd() {
    }
}
