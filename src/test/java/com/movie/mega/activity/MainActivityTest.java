/*
 * Checks MainActivity's three tabs against the local movie server. start builds the activity and
 * keeps it in a field; page and grid reach a tab's fragment and list through the pager's adapter;
 * titles scrolls a list until enough items have loaded. Paging, retry after a failed load, genre
 * filtering and the tab indicators are each driven through the views and checked by the titles or
 * messages they produce. start must run before the other helpers, because they read the stored
 * activity.
 */
package com.movie.mega.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.movie.mega.R;
import com.movie.mega.TestSupport;
import com.movie.mega.api.MovieSourceRegistry;
import com.movie.mega.api.provider.MovieApiClient;
import com.movie.mega.fragment.IndicatorCoordinator;

import net.lucode.hackware.magicindicator.MagicIndicator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Set by start; page, grid and message all read it, so start must run first.
     */
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.useMovieServer();
    }

    private MainActivity start() {
        return activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private Fragment page(int position) {
        ViewPager pager = activity.findViewById(R.id.view_pager);
        return (Fragment) pager.getAdapter().instantiateItem(pager, position);
    }

    private RecyclerView grid(int position) {
        return page(position).getView().findViewById(R.id.recycler_view);
    }

    /** Scrolls the list of the page to its end until it holds count items and returns their titles. */
    private List<String> titles(int position, int count) throws Exception {
        RecyclerView grid = grid(position);
        // Each idle round scrolls to the end again, which is what asks the fragment for the next
        // page; the wait ends once at least count items have loaded.
        TestSupport.idleUntil(() -> {
            grid.scrollBy(0, 100000);
            return grid.getAdapter() != null && grid.getAdapter().getItemCount() >= count;
        });
        // The grid is laid out very tall so every loaded item gets a view and its title can be
        // read.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 100000);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            titles.add(((TextView) grid.getChildAt(i).findViewById(R.id.bookmark_title)).getText().toString());
        }
        return titles;
    }

    private String message(int position) {
        TextView message = page(position).getView().findViewById(R.id.tv_message);
        // A hidden message reads as empty, so a wait for a given text cannot match stale text
        // still sitting in the view.
        return message.getVisibility() == View.VISIBLE ? message.getText().toString() : "";
    }

    /** Start: App configures the sources, MainActivity opens on the Movies tab filled from the server. */
    @Test
    public void startShowsMoviesGrid() throws Exception {
        start();
        List<String> movies = titles(0, 2);
        StringBuilder screen = new StringBuilder("Tabs:");
        for (int id : new int[]{R.id.tab_movies, R.id.tab_tv_shows, R.id.tab_favourites}) {
            screen.append(" [").append(((TextView) activity.findViewById(id)).getText()).append(']');
        }
        // Prints the tab labels and first titles for anyone reading the test output; no assertion
        // depends on it.
        System.out.println(screen + "\nMovies: " + movies);

        assertSame(MovieApiClient.class, MovieSourceRegistry.getActiveSource().getClass());
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem());
        // The movies grid lays out three items per row.
        assertEquals(3, ((GridLayoutManager) grid(0).getLayoutManager()).getSpanCount());
        assertTrue(movies.toString(), movies.contains("Iron Harbor"));
    }

    /** Browse: both tabs fill; reaching the end of the list appends the next pages (page size 2). */
    @Test
    public void browseAppendsPagesOnBothTabs() throws Exception {
        start();
        // With a page size of 2, five titles take three pages (2, 2 and 1). The set ignores
        // duplicates, so a page appended twice would fail the count.
        assertEquals(5, new java.util.HashSet<>(titles(0, 5)).size());
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(1);
        assertEquals(List.of("Night Harbor", "Laugh Track"), titles(1, 2));
    }

    /** Scrolling on while the next page loads appends that page once, told to the grid as inserted items. */
    @Test
    public void nextPageAppendedOnce() throws Exception {
        assertEquals(List.of("2+2"), TestSupport.insertsAfterScrollingThrice(() -> {
            start();
            return grid(0);
        }));
    }

    /** Paging stops after page 10: scrolling to the end then only shows a hint. */
    @Test
    public void pagingStopsAfterTenPages() throws Exception {
        start();
        titles(0, 5);
        // The fragment's private page counter is reached by reflection and set past ten, so the
        // next scroll counts as going beyond the last page.
        Field page = page(0).getClass().getDeclaredField("page");
        page.setAccessible(true);
        page.setInt(page(0), 11);
        // dispatchOnScrolled is invoked directly to fire the grid's scroll listeners once without
        // actually moving the list.
        Method scrolled = RecyclerView.class.getDeclaredMethod("dispatchOnScrolled", int.class, int.class);
        scrolled.setAccessible(true);
        scrolled.invoke(grid(0), 0, 1);
        assertEquals("Use search and filters for find more movies", ShadowToast.getTextOfLatestToast());
    }

    /** A failed first page shows the retry message, and a tap loads again. */
    @Test
    public void failedFirstPageRetriesOnTap() throws Exception {
        String working = MovieApiClient.baseUrl;
        // An address where the first request fails, so the page shows its error message.
        MovieApiClient.baseUrl = "http://127.0.0.1:9/movie/v1/get_video_list";
        start();
        TestSupport.idleUntil(() -> message(0).equals("Network error. Tap to load again."));
        // The working address is restored before the tap, so the retry succeeds.
        MovieApiClient.baseUrl = working;
        page(0).getView().performClick();
        assertTrue(titles(0, 2).contains("Iron Harbor"));
    }

    /** Genre filter: choosing a genre reloads the lists with that genre's titles. */
    @Test
    public void genreChoiceReloadsLists() throws Exception {
        start();
        titles(0, 5);
        activity.findViewById(R.id.genre_button).performClick();
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Picks row 3 of the genre dialog; both tabs should then list only that genre's titles.
        list.performItemClick(null, 3, 3);
        assertEquals(List.of("Paper Moons", "Sunday Cooks"), titles(0, 2));
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(1);
        assertEquals(List.of("Laugh Track"), titles(1, 1));
    }

    /** Tab indicators follow the selected page; a jump during a slide ends on the jump's tab. */
    @Test
    public void indicatorFollowsSelectedTab() {
        start();
        activity.findViewById(R.id.tab_favourites).performClick();
        MagicIndicator indicator = activity.findViewById(R.id.magic_indicator);
        // A tab click moves both the indicator and the pager to position 2.
        assertEquals(2, indicator.getSelectedPosition());
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem());

        // A separate coordinator with its own indicator tests the mid-slide case apart from the
        // activity.
        IndicatorCoordinator coordinator = new IndicatorCoordinator();
        MagicIndicator other = new MagicIndicator(activity);
        coordinator.addIndicator(other);
        coordinator.selectTab(1);
        // A second selection, made without animation while the first slide is still running, must
        // win.
        coordinator.selectTab(2, false);
        // Lets the first slide's animation run out; the indicator must still end on position 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(2f, other.getScrollPosition(), 0f);
    }
}
