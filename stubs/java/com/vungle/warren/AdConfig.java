// Stand-in for the Vungle SDK (AdConfig: play options). It never fills an ad by itself.
package com.vungle.warren;

public class AdConfig {
    /** Sets an int play option (the app passes 2); ignored by the stand-in. */
    public void b(int value) {
    }

    /** Sets a boolean play option; ignored by the stand-in. */
    public void a(boolean value) {
    }

    public enum AdSize {
        BANNER
    }
}
