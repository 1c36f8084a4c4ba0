package com.movie.mega;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.movie.mega.api.provider.MovieApiClient;

import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.TestScheduler;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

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

    /**
     * Opens a list with its loads run on a scheduler stepped here: the first page, then three more scroll events
     * at the list's end before the next page is fetched. Returns the item ranges the list was then told were
     * inserted, as "start+count".
     */
    public static List<String> insertsAfterScrollingThrice(Supplier<RecyclerView> open) throws Exception {
        TestScheduler io = new TestScheduler();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        try {
            RecyclerView list = open.get();
            io.triggerActions();
            shadowOf(Looper.getMainLooper()).idle();
            List<String> inserted = new ArrayList<>();
            list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onItemRangeInserted(int start, int count) {
                    inserted.add(start + "+" + count);
                }
            });
            Method scrolled = RecyclerView.class.getDeclaredMethod("dispatchOnScrolled", int.class, int.class);
            scrolled.setAccessible(true);
            for (int i = 0; i < 3; i++) {
                scrolled.invoke(list, 0, 1);
            }
            io.triggerActions();
            shadowOf(Looper.getMainLooper()).idle();
            return inserted;
        } finally {
            RxJavaPlugins.reset();
        }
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
