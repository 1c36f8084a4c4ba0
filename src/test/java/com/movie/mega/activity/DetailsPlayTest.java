/*
 * Opens DetailsMovieActivity directly from a MovieEntry fetched through MovieApiClient, then
 * follows the play and trailer buttons to the intents they start. The helpers are used in
 * sequence: awaitDialog waits until the play dialog exists, choose reads its subtitle list, picks
 * one and runs an action such as positive, which presses Play. The test then reads the intent
 * handed to PlayerActivity. Other tests swap in a held IO scheduler or a failing subtitle address
 * to reach the cancellation and error paths.
 */
package com.movie.mega.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.movie.mega.R;
import com.movie.mega.TestSupport;
import com.movie.mega.api.model.MovieEntry;
import com.movie.mega.api.provider.MovieApiClient;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.TestScheduler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Play a movie or an episode and open the trailer from DetailsMovieActivity. */
@RunWith(RobolectricTestRunner.class)
public class DetailsPlayTest {
    /**
     * Base address of the local movie server; expected stream and subtitle links start with it.
     */
    private String host;

    @Before
    public void setUp() throws Exception {
        // The port is read from the running server, so the expected links follow whatever port it
        // was given.
        host = "http://127.0.0.1:" + TestSupport.useMovieServer().port();
    }

    static DetailsMovieActivity open(MovieEntry movie) {
        // Puts the entry under the "MovieEntry" extra, the same key the details screen reads when
        // it is opened from a grid.
        return Robolectric.buildActivity(DetailsMovieActivity.class, new Intent().putExtra("MovieEntry", movie)).setup().get();
    }

    /** Waits for the play dialog, returns its subtitle choices after choosing position, and presses Play. */
    public static List<String> choose(int position, Runnable play) throws Exception {
        // The latest dialog is the play dialog only after awaitDialog has returned.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Spinner spinner = dialog.findViewById(R.id.spinner_subtitle);
        List<String> items = new ArrayList<>();
        // The items are read before the selection changes, so the caller gets the full list
        // including "None".
        for (int i = 0; i < spinner.getCount(); i++) {
            items.add((String) spinner.getItemAtPosition(i));
        }
        spinner.setSelection(position);
        // Lets the spinner's new selection reach its listener before Play is pressed; otherwise
        // the previous choice would be played.
        shadowOf(Looper.getMainLooper()).idle();
        play.run();
        // Runs whatever Play posted, so the started activity is already recorded when the caller
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return items;
    }

    public static void awaitDialog() throws Exception {
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    public static Runnable positive() {
        // The dialog is looked up when the Runnable runs, not when it is created, so it presses
        // whichever dialog is current at that moment.
        return () -> ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Play offers "None" + the de-duplicated subtitles; position 2 is the second subtitle; the player gets the stream. */
    @Test
    public void playMovieMapsSubtitlePositionPastNone() throws Exception {
        DetailsMovieActivity activity = open(new MovieApiClient().getMovie("101"));
        activity.playButton.performClick();
        awaitDialog();

        // Position 2 minus the leading "None" gives subtitle index 1, which is Spanish and
        // explains the es file below; after duplicates are dropped the list holds three subtitles.
        assertEquals(Arrays.asList("None", "English", "Spanish", "French"), choose(2, positive()));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(host + "/hls/v101a.m3u8", intent.getStringExtra("link"));
        assertEquals("Iron Harbor", intent.getStringExtra("title"));
        assertEquals(host + "/subs/s101es.vtt", intent.getStringExtra("subtitle"));
        // Building the player from the same intent shows that it passes the link on to its video
        // view.
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        assertEquals(host + "/hls/v101a.m3u8", shadowOf(player.videoView).getVideoURIString());
    }

    /** Play's error path: a failing subtitle host ends in the toast and no dialog. */
    @Test
    public void playFailureShowsToast() throws Exception {
        // Points subtitle lookups at a path that fails, so preparing the dialog ends in the error.
        MovieApiClient.subtitleUrl = host + "/down/?data=%s";
        DetailsMovieActivity activity = open(new MovieApiClient().getMovie("101"));
        activity.playButton.performClick();
        TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("play error, try again !", ShadowToast.getTextOfLatestToast());
        // The failure must stop before any dialog is shown and before any activity is started.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Play: a load still running when the screen is destroyed never opens the play dialog. */
    @Test
    public void leavingDropsPendingPlayLoad() throws Exception {
        TestScheduler io = new TestScheduler();
        // Every IO job now waits on this scheduler, so the load stays pending until triggerActions
        // is called.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        try {
            ActivityController<DetailsMovieActivity> details = Robolectric.buildActivity(DetailsMovieActivity.class,
                    new Intent().putExtra("MovieEntry", new MovieApiClient().getMovie("101"))).setup();
            details.get().playButton.performClick();
            // Destroying the screen first means the load can only finish after the screen is gone.
            details.pause().stop().destroy();
            // Running the held work now must not bring up a dialog on the destroyed screen.
            io.triggerActions();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        } finally {
            // Restores the real schedulers even when an assertion fails, so later tests are
            // unaffected.
            RxJavaPlugins.reset();
        }
    }

    /** Episodes: the tapped episode of the selector is resolved by its slug and played; "None" gives no subtitle. */
    @Test
    public void playEpisodeResolvesTappedEpisode() throws Exception {
        DetailsMovieActivity activity = open(new MovieApiClient().getMovie("201"));
        RecyclerView episodes = activity.findViewById(R.id.episodes);
        // Child 1 is the second episode, which explains the e2 stream and the "Episode 2" title
        // below.
        episodes.getChildAt(1).performClick();
        activity.playButton.performClick();
        awaitDialog();

        // Position 0 is "None", so no subtitle extra should be set.
        assertEquals(Arrays.asList("None", "English"), choose(0, positive()));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(host + "/hls/v201e2.m3u8", intent.getStringExtra("link"));
        assertEquals("Night Harbor - Episode 2", intent.getStringExtra("title"));
        assertNull(intent.getStringExtra("subtitle"));
    }

    /** Trailer: the button in the details panel is shown and opens the YouTube page in TrailerActivity. */
    @Test
    public void trailerOpensYoutubeWatchPage() throws Exception {
        DetailsMovieActivity activity = open(new MovieApiClient().getMovie("101"));
        assertTrue(activity.trailerButton.isShown());
        activity.trailerButton.performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        TrailerActivity trailer = Robolectric.buildActivity(TrailerActivity.class, intent).setup().get();
        // The trailer page is the only child of TrailerActivity's content view, a WebView whose
        // last loaded URL shows where it went.
        WebView page = (WebView) ((android.view.ViewGroup) trailer.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://m.youtube.com/watch?v=hbR4x0PzQ7s", shadowOf(page).getLastLoadedUrl());
    }

    /** Trailer rules: brackets around the id are stripped; no id searches the title. */
    @Test
    public void trailerStripsBracketsOrSearchesTitle() {
        MovieEntry movie = new MovieApiClient().getMovie("101");
        // The id arrives wrapped in brackets, and the watch URL must carry it without them.
        movie.trailer = "[hbR4x0PzQ7s]";
        DetailsMovieActivity activity = open(movie);
        activity.trailerButton.performClick();
        assertEquals("https://m.youtube.com/watch?v=hbR4x0PzQ7s", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));

        // With an empty id, the button falls back to a search for the title, with the space
        // encoded as %20.
        movie.trailer = "";
        // A new activity is opened so that it reads the changed entry.
        activity = open(movie);
        activity.trailerButton.performClick();
        assertEquals("https://m.youtube.com/results?search_query=Iron%20Harbor", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
    }
}
