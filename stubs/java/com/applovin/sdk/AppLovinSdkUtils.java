// Stand-in for the AppLovin SDK (AppLovinSdkUtils: screen helpers, working). It never fills an ad by itself.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdkUtils {
    /** dp to pixels with the display density, rounded. */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** True when the smallest screen width is at least 600 dp. */
    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
