// Stand-in for the Vungle SDK (AdConfig: play options). It never fills an ad by itself.
package com.vungle.warren;

public class AdConfig {
    public static final int AUTO_ROTATE = 2;

    /** Ignored by the stand-in. */
    public void setAdOrientation(int orientation) {
    }

    /** Ignored by the stand-in. */
    public void setMuted(boolean muted) {
    }

    public enum AdSize {
        BANNER
    }
}
