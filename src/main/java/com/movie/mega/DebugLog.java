package com.movie.mega;

import android.util.Log;

/**
 * Debug logging of the app.
 */
public class DebugLog {
    public static void logDebug(String tag, String message) {
        Log.d(tag, message);
    }
}
