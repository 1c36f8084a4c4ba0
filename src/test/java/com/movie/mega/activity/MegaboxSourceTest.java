/*
 * Runs the app with only source index 1 active against the catalogue server. The tests cover
 * MainActivity's tabs, genre dialog and search, then go through to the details screen and its play
 * and download buttons. Each test starts with the server in use, debug playback off and priorities
 * limited to that one source. tearDown clears the server's proxy and reloads the configured
 * priorities, so later tests use the normal order. The grid and titles helpers find a list by its
 * fragment's "tag" argument and wait until a given title is laid out.
 */
package com.movie.mega.activity;

import static com.movie.mega.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.movie.mega.R;
import com.movie.mega.TestSupport;
import com.movie.mega.api.MovieSourceRegistry;
import com.movie.mega.api.model.MovieEntry;
import com.movie.mega.prefs.PlaybackFlags;
import com.movie.mega.util.SecurityChecker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.CatalogServer;

/** The app through the second source (MegaboxApi, index 1), from the app's start against the stand-in catalogue. */
@RunWith(RobolectricTestRunner.class)
public class MegaboxSourceTest {
    /**
     * Static so tests can read the server's port when building expected links.
     */
    static CatalogServer catalog;

    @Before
    public void setUp() throws Exception {
        catalog = TestSupport.useCatalogServer();
        // Set before each test so playback paths run without the debug setting.
        PlaybackFlags.debugEnabled = false;
        // A priority list holding only index 1 makes that source the one every lookup goes
        // through.
        MovieSourceRegistry.setPriorities(Arrays.asList(1));
    }

    @After
    public void tearDown() {
        CatalogServer.clearProxy();
        // Reloads the configured priorities so the change does not leak into other test classes.
        MovieSourceRegistry.setPriorities(SecurityChecker.loadParamsConfig().getPriorities());
    }

    /** The grid of the main screen's list of kind tag ("movie" / "tvshow"). */
    static RecyclerView grid(FragmentActivity a, String tag) {
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f.getArguments() != null && tag.equals(f.getArguments().getString("tag"))) return f.getView().findViewById(R.id.recycler_view);
        // Returns null when no fragment carries the tag, for example before the tab's page exists.
        return null;
    }

    /** The titles the grid shows once it shows last. */
    static List<String> titles(RecyclerView grid, String last) throws Exception {
        List<String> t = new ArrayList<>();
        idleUntil(() -> {
            // Cleared on each round so the result is only the latest snapshot, not titles
            // collected across rounds.
            t.clear();
            grid.measure(0, 0);
            // The grid is measured and laid out again every round, because items arrive between
            // rounds and need views before their titles can be read.
            grid.layout(0, 0, 1080, 4000);
            for (int i = 0; i < grid.getChildCount(); i++)
                t.add(((TextView) grid.getChildAt(i).findViewById(R.id.bookmark_title)).getText().toString());
            // The wait ends only when the expected last title is on screen, so an earlier page on
            // its own does not satisfy it.
            return t.contains(last);
        });
        return t;
    }

    /** Movies and TV Shows tabs: first page, and the next page once the grid's end is reached. */
    @Test
    public void tabsListMoviesAndTvShowsPageByPage() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Arrays.asList("Red Canyon", "Quiet Rooms", "Star Ferry", "Lucky Stripes", "Winter Letters"),
                titles(grid(a, "movie"), "Winter Letters"));
        a.findViewById(R.id.tab_tv_shows).performClick();
        assertEquals(Arrays.asList("City Watch", "Office Hours"), titles(grid(a, "tvshow"), "Office Hours"));
    }

    /** Genre choice on the main screen: both lists reload with the genre's catalogue code. */
    @Test
    public void genreChoiceReloadsLists() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.findViewById(R.id.genre_button).performClick();
        // Lets the genre dialog show before its list is used.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 3, 3); // comedy
        assertEquals(Arrays.asList("Lucky Stripes"), titles(grid(a, "movie"), "Lucky Stripes"));
        a.findViewById(R.id.tab_tv_shows).performClick();
        assertEquals(Arrays.asList("Office Hours"), titles(grid(a, "tvshow"), "Office Hours"));
    }

    /** Search from the main screen: SearchActivity's grid lists the matching titles. */
    @Test
    public void searchListsMatches() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.search_text)).setText("watch");
        a.findViewById(R.id.search_button).performClick();
        // The search button only records an intent, so SearchActivity is built from that intent
        // here.
        SearchActivity s = Robolectric.buildActivity(SearchActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        View list = s.getSupportFragmentManager().getFragments().get(0).getView();
        assertEquals(Arrays.asList("City Watch"), titles((RecyclerView) list.findViewById(R.id.recycler_view), "City Watch"));
    }

    /** A tapped grid item is fetched by id and opens the details with the list's title and id and its episodes. */
    @Test
    public void gridItemOpensFetchedDetails() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.findViewById(R.id.tab_tv_shows).performClick();
        titles(grid(a, "tvshow"), "City Watch");
        grid(a, "tvshow").getChildAt(0).performClick();
        // The details are fetched by id before the intent starts, so the test waits for the intent
        // to appear.
        idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent i = shadowOf(a).getNextStartedActivity();
        MovieEntry m = i.getParcelableExtra("MovieEntry");
        // A single string checks the title, id, description and the third episode's name and
        // number together; index 2 is episode 3.
        assertEquals("City Watch 21 Detectives of a night precinct. Episode 3 #3",
                m.title + " " + m.id + " " + m.description + " " + m.episodes.get(2).name + " #" + m.episodes.get(2).number);
        DetailsMovieActivity d = Robolectric.buildActivity(DetailsMovieActivity.class, i).setup().get();
        assertEquals("City Watch", ((TextView) d.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, d.findViewById(R.id.selector).getVisibility());
        assertEquals(3, ((RecyclerView) d.findViewById(R.id.episodes)).getAdapter().getItemCount());
    }

    /** Play on the details: the selected episode's first decoded link (the first episode's at first) goes through the dialog to PlayerActivity. */
    @Test
    public void playOpensPlayerWithFirstLink() throws Exception {
        // The entry is fetched by id here, and its title and id are set as a grid tap would pass
        // them, so the player title can be checked.
        MovieEntry m = MovieSourceRegistry.getMovie("21");
        m.title = "City Watch";
        m.id = "21";
        DetailsMovieActivity d = Robolectric.buildActivity(DetailsMovieActivity.class,
                new Intent().putExtra("MovieEntry", m)).setup().get();
        d.findViewById(R.id.play).performClick();
        // The dialog appears only once the links have been decoded.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent p = shadowOf(d).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), p.getComponent().getClassName());
        // The first episode's link is played first, and the player title is the entry's title.
        assertEquals("http://127.0.0.1:" + catalog.port() + "/hls/2101-720.m3u8 City Watch",
                p.getStringExtra("link") + " " + p.getStringExtra("title"));

        ((RecyclerView) d.findViewById(R.id.episodes)).getChildAt(1).performClick();
        d.findViewById(R.id.play).performClick();
        // The earlier dialog stays the latest one until a new dialog opens, so the wait also
        // requires it to be showing; otherwise Play could be pressed on the old dialog.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        DetailsPlayTest.positive().run();
        shadowOf(Looper.getMainLooper()).idle();
        // After tapping the second episode, its link is the one passed to the player.
        assertEquals("http://127.0.0.1:" + catalog.port() + "/hls/2102-720.m3u8", shadowOf(d).getNextStartedActivity().getStringExtra("link"));
    }

    /** Download of a movie (one video, no episode selector) ends in the play error toast: this source has no subtitles to offer. */
    @Test
    public void movieDownloadWithoutSelectorEndsInToast() throws Exception {
        MovieEntry m = MovieSourceRegistry.getMovie("11");
        m.title = "Red Canyon";
        DetailsMovieActivity d = Robolectric.buildActivity(DetailsMovieActivity.class,
                new Intent().putExtra("MovieEntry", m)).setup().get();
        d.findViewById(R.id.download).performClick();
        // The wait ends on any toast; its text is then checked to be the play error.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("play error, try again !", ShadowToast.getTextOfLatestToast());
    }
}
