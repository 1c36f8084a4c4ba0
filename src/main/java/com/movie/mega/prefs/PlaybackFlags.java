/*
 * Two process-wide static switches for logging and debugging, both off initially.
 */
package com.movie.mega.prefs;

public class PlaybackFlags {
    public static boolean loggingEnabled = false;

    public static boolean debugEnabled = false;
}
