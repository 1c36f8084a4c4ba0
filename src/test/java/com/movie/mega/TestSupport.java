package com.movie.mega;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.movie.mega.api.provider.MovieApiClient;

import java.util.function.BooleanSupplier;

import standin.CatalogServer;
import standin.MovieApiServer;

/** Shared helpers of the Robolectric tests: the stand-in movie server and waiting for the app. */
public final class TestSupport {
    private static MovieApiServer movieServer;
    private static CatalogServer catalogServer;

    /** Starts the stand-in movie API once and points MovieApiClient's settings at it. */
    public static MovieApiServer useMovieServer() throws Exception {
        if (movieServer == null) {
            movieServer = new MovieApiServer().start(0);
        }
        MovieApiClient.baseUrl = movieServer.baseUrl();
        MovieApiClient.ipLookupUrl = movieServer.ipLookupUrl();
        MovieApiClient.maxUrlFormat = movieServer.maxUrlFormat();
        MovieApiClient.subtitleUrl = movieServer.subtitleUrl();
        MovieApiClient.pageSize = 2;
        return movieServer;
    }

    /** Starts the stand-in catalogue once and routes the JVM's http proxy (MegaboxApi's fixed host) to it. */
    public static CatalogServer useCatalogServer() throws Exception {
        if (catalogServer == null) {
            catalogServer = new CatalogServer().start(0);
        }
        catalogServer.useAsProxy();
        return catalogServer;
    }

    /** Runs the main looper until the condition holds (background work included), or fails. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached");
            }
            Thread.sleep(20);
        }
    }
}
