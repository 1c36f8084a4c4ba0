package com.movie.mega;

/**
 * Build constants of the app.
 */
public final class BuildConfig {
    public static final String BUILD_TYPE = "release";
}
