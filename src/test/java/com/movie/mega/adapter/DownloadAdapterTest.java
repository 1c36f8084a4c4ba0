/*
 * Tests for the downloads list adapter. The first test runs a real HLS download from the local
 * server through DownloadManager2 and DownloadsActivity. A JVM-wide ProxySelector sends segment
 * requests to a socket that never answers, so the downloading, paused and finished states can each
 * be watched. The second test fills the task list with statuses and checks that the filtered count
 * matches the filtered list. setUp clears the DownloadManager2 and CheckInManager singletons so
 * each test builds fresh ones for the application.
 */
package com.movie.mega.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.movie.checkin.CheckInManager;
import com.movie.mega.App;
import com.movie.mega.R;
import com.movie.mega.TestSupport;
import com.movie.mega.activity.DownloadsActivity;
import com.movie.mega.activity.PlayerActivity;
import com.movie.mega.download.DownloadManager2;
import com.movie.mega.download.DownloadPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadAdapterTest {
    private App app;

    @Before
    public void setUp() throws Exception {
        TestSupport.useMovieServer();
        app = (App) RuntimeEnvironment.getApplication();
        // CheckInManager's instance field is not reachable directly, so it is cleared through
        // reflection.
        DownloadManager2.instance = null;
        Field checkIn = CheckInManager.class.getDeclaredField("instance");
        checkIn.setAccessible(true);
        checkIn.set(null, null);
    }

    /** The first row of the laid-out downloads list, or null when it is empty. */
    public static View row(RecyclerView list) {
        // Measure and layout make the RecyclerView create its child views; before that
        // getChildCount is 0.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.getChildCount() == 0 ? null : list.getChildAt(0);
    }

    /**
     * Resource id of the row's aux icon, read through its shadow; 0 when the list is empty, so
     * wait conditions stay false instead of throwing.
     */
    private static int icon(RecyclerView list) {
        View row = row(list);
        return row == null ? 0 : shadowOf(((ImageView) row.findViewById(R.id.download_item_aux)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Downloads list: a downloading row pauses on tap (its segments held up by a proxy that never
     * answers), the paused row resumes and finishes, the finished row plays the file, delete cancels.
     */
    @Test
    public void downloadsListPausesResumesPlaysAndDeletes() throws Exception {
        // commit writes synchronously, so the check-in config is in place before anything later in
        // the test reads the preferences.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("CheckIn_Config_2dsa", "{\"cumulatePoints\":5}").commit();
        // The playlist URL is the server's API URL with its path swapped for /hls/v103a.m3u8.
        String url = TestSupport.useMovieServer().baseUrl().replace("/movie/v1/get_video_list", "/hls/v103a.m3u8");
        ProxySelector direct = ProxySelector.getDefault();
        // Bound to an ephemeral loopback port with a backlog of 10 and never accepted from, so
        // connections queue and get no reply.
        try (ServerSocket silent = new ServerSocket(0, 10, InetAddress.getLoopbackAddress())) {
            ProxySelector.setDefault(new ProxySelector() {
                @Override
                public List<Proxy> select(URI uri) {
                    // Only paths ending in .ts go through the silent proxy; the playlist itself is
                    // fetched directly, so the task can start while its segments stall.
                    return uri.getPath().endsWith(".ts") ? List.of(new Proxy(Proxy.Type.HTTP, silent.getLocalSocketAddress())) : direct.select(uri);
                }

                // Left empty so a failed connect is not reported anywhere.
                @Override
                public void connectFailed(URI uri, SocketAddress address, IOException e) {
                }
            });
            assertTrue(DownloadManager2.getInstance(app).addTask("Last Signal", url, null, ""));
            DownloadsActivity activity = Robolectric.buildActivity(DownloadsActivity.class).setup().get();
            RecyclerView list = (RecyclerView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            // While the segments stall, the row shows the download icon and 0%.
            TestSupport.idleUntil(() -> icon(list) == R.drawable.ic_download_dark);
            assertEquals("Last Signal", ((TextView) row(list).findViewById(R.id.download_item_title)).getText().toString());
            assertEquals("0%", ((TextView) row(list).findViewById(R.id.download_item_progress_text)).getText().toString());

            // Tapping a downloading row pauses it.
            row(list).findViewById(R.id.download_item_aux).performClick();
            TestSupport.idleUntil(() -> icon(list) == R.drawable.ic_pause);
            // The direct selector is restored before resuming, so the segments can now be fetched
            // and the task reaches 100%.
            ProxySelector.setDefault(direct);
            row(list).findViewById(R.id.download_item_aux).performClick();
            TestSupport.idleUntil(() -> icon(list) == R.drawable.ic_play_dark);
            assertEquals("100%", ((TextView) row(list).findViewById(R.id.download_item_progress_text)).getText().toString());

            row(list).findViewById(R.id.download_item_aux).performClick();
            Intent play = shadowOf(app).getNextStartedActivity();
            assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
            DownloadPref.Task task = DownloadManager2.getInstance(app).getTaskList().get(0);
            assertEquals("file://" + task.getPath(), play.getStringExtra("link"));

            // The delete button sits under the swipe layout; tapping it closes the layout and then
            // removes the row and the task.
            SwipeLayout swipe = row(list).findViewById(R.id.swipe);
            swipe.open();
            assertTrue(swipe.isOpen());
            swipe.findViewById(R.id.delete).performClick();
            assertFalse(swipe.isOpen());
            TestSupport.idleUntil(() -> row(list) == null);
            assertTrue(DownloadManager2.getInstance(app).getTaskList().isEmpty());
        } finally {
            // ProxySelector is JVM-wide, so it is restored even when an assertion fails.
            ProxySelector.setDefault(direct);
        }
    }

    @Test
    public void filteredCountMatchesFilteredList() {
        DownloadManager2 manager = DownloadManager2.getInstance(app);
        // Five tasks with statuses 0, 1, 1, 3 and 4; statuses 2 and 5 match none, so their
        // filtered count is 0.
        for (int status : new int[] {0, 1, 1, 3, 4}) {
            DownloadPref.Task task = new DownloadPref.Task();
            task.setStatus(status);
            manager.getTaskList().add(task);
        }
        DownloadAdapter adapter = new DownloadAdapter(app);
        for (int status = 0; status <= 5; status++) {
            adapter.setFilter(status, true);
            assertEquals(adapter.getFilteredTasks().size(), adapter.getItemCount());
        }
        // Filtering on status 1 keeps the two tasks with that status; turning it off shows all
        // five again.
        adapter.setFilter(1, true);
        assertEquals(2, adapter.getItemCount());
        adapter.setFilter(1, false);
        assertEquals(5, adapter.getItemCount());
    }
}
