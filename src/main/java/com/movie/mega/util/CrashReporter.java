package com.movie.mega.util;

import android.content.Context;
import android.util.Log;

/**
 * Reports a caught failure to the log.
 */
public class CrashReporter {
    public static void reportCrash(Context context, Throwable e) {
        Log.e("CrashReporter", context.getPackageName(), e);
    }
}
