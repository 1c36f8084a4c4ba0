/*
 * Robolectric tests for DownloadManager2. They cover a full download started from the details
 * screen and played from the downloads list, the points addTask charges, its replacement of a task
 * with the same URL, how Aria task states map to saved statuses, speed formatting, and the
 * clamping of thread and queue limits. setUp clears the DownloadManager2 and CheckInManager
 * singletons, so each test builds them anew from preferences; givePoints must write those
 * preferences before CheckInManager is first used. Aria does the actual fetching from the local
 * movie server, so tests use TestSupport.idleUntil to wait for a task to reach status 4.
 */
package com.movie.mega.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DTaskWrapper;
import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.core.task.DownloadTask;
import com.movie.checkin.CheckInManager;
import com.movie.mega.App;
import com.movie.mega.R;
import com.movie.mega.TestSupport;
import com.movie.mega.activity.DetailsMovieActivity;
import com.movie.mega.activity.DetailsPlayTest;
import com.movie.mega.activity.DownloadsActivity;
import com.movie.mega.adapter.DownloadAdapterTest;
import com.movie.mega.api.MovieSourceRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadManager2Test {
    private App app;
    private String url;

    @Before
    public void setUp() throws Exception {
        // The server's base URL ends in the video-list path; replacing that with an HLS playlist
        // path gives a downloadable URL for video v102a.
        url = TestSupport.useMovieServer().baseUrl().replace("/movie/v1/get_video_list", "/hls/v102a.m3u8");
        app = (App) RuntimeEnvironment.getApplication();
        // Both singletons are static and would outlive a test; nulling them makes getInstance
        // build fresh ones that read this test's preferences.
        DownloadManager2.instance = null;
        Field checkIn = CheckInManager.class.getDeclaredField("instance");
        checkIn.setAccessible(true);
        checkIn.set(null, null);
    }

    /** Saved check-in points, read when CheckInManager starts. */
    static void givePoints(App app, int points) {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("CheckIn_Config_2dsa", "{\"cumulatePoints\":" + points + "}").commit();
    }

    /**
     * Download: details → subtitle dialog (French) → Download; Aria fetches the playlist and its 3 segments (named relative to it), 5 points
     * paid; the finished row of the downloads list plays the file with the chosen subtitle.
     */
    @Test
    public void downloadFromDetails() throws Exception {
        // Seven points: the download costs 5, leaving the 2 checked below.
        givePoints(app, 7);
        DetailsMovieActivity activity = Robolectric.buildActivity(DetailsMovieActivity.class,
                new Intent(app, DetailsMovieActivity.class).putExtra("MovieEntry", MovieSourceRegistry.getMovie("101"))).setup().get();
        activity.findViewById(R.id.download).performClick();
        DetailsPlayTest.awaitDialog();
        // Picks option 3 of the subtitle dialog, the French track (s101fr below), and confirms
        // with the positive button.
        DetailsPlayTest.choose(3, DetailsPlayTest.positive());
        DownloadManager2 manager = DownloadManager2.getInstance(app);
        // Waits until exactly one task exists and it has reached status 4, which goes with the 100
        // progress checked below.
        TestSupport.idleUntil(() -> manager.getTaskList().size() == 1 && manager.getTaskList().get(0).getStatus() == 4);

        assertEquals("Download task queued,5 points used.", ShadowToast.getTextOfLatestToast());
        assertEquals(2, CheckInManager.getInstance(app).getPoints());
        DownloadPref.Task saved = manager.loadConfig().getTaskList().get(0);
        assertEquals("Iron Harbor", saved.getTaskName());
        assertEquals(100, saved.getProgress());
        // The saved file is the three 376-byte segments joined: 3 × 376 = 1128 bytes.
        assertEquals(3 * 376, new File(saved.getPath()).length());
        String subtitle = "http://127.0.0.1:" + TestSupport.useMovieServer().port() + "/subs/s101fr.vtt";
        // The chosen subtitle URL is stored on the task as its captions.
        assertEquals(subtitle, saved.getCaptions());

        DownloadsActivity downloads = Robolectric.buildActivity(DownloadsActivity.class).setup().get();
        // The downloads list is the first child of the content view; DownloadAdapterTest.row gives
        // a row view from it.
        RecyclerView list = (RecyclerView) ((ViewGroup) downloads.findViewById(android.R.id.content)).getChildAt(0);
        DownloadAdapterTest.row(list).findViewById(R.id.download_item_aux).performClick();
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals("file://" + saved.getPath(), play.getStringExtra("link"));
        assertEquals(subtitle, play.getStringExtra("subtitle"));
    }

    @Test
    public void addTaskNeedsPointsAndReplacesSameUrl() throws Exception {
        // Nine points: the first add costs 5, leaving 4, too few for a second download.
        givePoints(app, 9);
        DownloadManager2 manager = DownloadManager2.getInstance(app);
        // A task with status 3 that already holds the same URL; addTask replaces it instead of
        // adding a second task, so the list stays at one.
        DownloadPref.Task failed = new DownloadPref.Task();
        failed.setUrl(url);
        failed.setStatus(3);
        manager.getTaskList().add(failed);
        manager.saveConfig();
        assertTrue(manager.addTask("Paper Moons", url, null, ""));
        assertEquals(1, manager.getTaskList().size());
        assertEquals("Paper Moons", manager.getTaskList().get(0).getTaskName());

        // A different video with only 4 points is refused: false is returned, a toast is shown, no
        // task is added and no points are taken.
        assertFalse(manager.addTask("Last Signal", url.replace("v102a", "v103a"), null, ""));
        assertEquals("Not enough points for download, get more from check in and share!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, manager.getTaskList().size());
        assertEquals(4, CheckInManager.getInstance(app).getPoints());
        // Lets the accepted download reach status 4 before the test ends.
        TestSupport.idleUntil(() -> manager.getTaskList().get(0).getStatus() == 4);
    }

    @Test
    public void onTaskUpdateMapsStates() {
        DownloadManager2 manager = DownloadManager2.getInstance(app);
        // Two saved tasks with lids 1 and 2; an Aria task's rowID is matched against these lids.
        for (long lid = 1; lid <= 2; lid++) {
            DownloadPref.Task task = new DownloadPref.Task();
            task.setLid(lid);
            manager.getTaskList().add(task);
        }
        manager.saveConfig();
        List<List<DownloadPref.Task>> heard = new ArrayList<>();
        // Every list the listener receives is collected so the notifications can be counted.
        manager.setListener(heard::add);

        // Aria state 4 gives status 1 in memory along with speed and progress, but the saved copy
        // keeps status 0, so this update is not written to the config.
        manager.onTaskUpdate(task(1, 4, 2048, 40));
        assertEquals(1, manager.getTaskList().get(0).getStatus());
        assertEquals("2.00KB/S", manager.getTaskList().get(0).getSpeed());
        assertEquals(40, manager.getTaskList().get(0).getProgress());
        assertEquals(0, manager.loadConfig().getTaskList().get(0).getStatus());

        // Pairs of Aria state and saved status: 0→3, 1→4, 2→2, and 3, 5 and 6→0; each of these
        // updates is written to the config.
        int[][] states = {{0, 3}, {1, 4}, {2, 2}, {3, 0}, {5, 0}, {6, 0}};
        for (int[] s : states) {
            manager.onTaskUpdate(task(1, s[0], 0, 50));
            assertEquals(s[1], manager.loadConfig().getTaskList().get(0).getStatus());
        }
        // State 7 for lid 2 removes that task from the saved config, and lid 1 stays first in
        // memory.
        manager.onTaskUpdate(task(2, 7, 0, 0));
        assertEquals(1, manager.loadConfig().getTaskList().size());
        assertEquals(1, manager.getTaskList().get(0).getLid());
        // One notification per update: the first one, the six from the table and the state-7
        // update.
        assertEquals(2 + states.length, heard.size());
    }

    /**
     * Wraps an entity in a real Aria DownloadTask; rowID is the id matched against a task's lid.
     */
    private static DownloadTask task(long id, int state, long speed, int percent) {
        DownloadEntity entity = new DownloadEntity();
        entity.rowID = id;
        entity.setState(state);
        entity.setSpeed(speed);
        entity.setPercent(percent);
        return new DownloadTask.Builder(new DTaskWrapper(entity)).build();
    }

    @Test
    public void formatSpeedThresholds() {
        DownloadManager2 manager = DownloadManager2.getInstance(app);
        // Up to 1024 the speed stays in bytes; above that it is divided by 1024 into KB, and above
        // 1024 KB into MB, always with two decimals, so 1025 gives 1.00KB/S.
        assertEquals("1024.00B/S", manager.formatSpeed(1024));
        assertEquals("1.00KB/S", manager.formatSpeed(1025));
        assertEquals("1024.00KB/S", manager.formatSpeed(1024 * 1024));
        assertEquals("1.00MB/S", manager.formatSpeed(1024 * 1024 + 1));
    }

    @Test
    public void threadAndQueueClampedToOne() {
        DownloadManager2 manager = DownloadManager2.getInstance(app);
        // Values below one are raised to one, both in the manager and in Aria's download config.
        manager.setMaxThread(0);
        manager.setMaxQueue(-2);
        assertEquals(1, manager.getMaxThread());
        assertEquals(1, manager.getMaxQueue());
        assertEquals(1, Aria.get(app).getDownloadConfig().getThreadNum());
        assertEquals(1, Aria.get(app).getDownloadConfig().getMaxTaskNum());
        // A valid value is stored unchanged and reads back from the saved config.
        manager.setMaxThread(4);
        assertEquals(4, manager.loadConfig().getMaxThread());
    }
}
