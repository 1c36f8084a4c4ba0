/*
 * Drives the main screen and the details screen together against the local movie server. tapTitle
 * finds a title in a tab's grid, clicks it and returns the intent MainActivity would have started.
 * openDetails then builds DetailsMovieActivity from that intent, so each check sees the details
 * exactly as a tap produces them. The favourites check relies on state that outlives a single
 * activity: a fresh MainActivity must list what an earlier details screen stored, and must drop it
 * again once it is removed.
 */
package com.movie.mega.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterViewFlipper;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.movie.mega.R;
import com.movie.mega.TestSupport;
import com.movie.mega.adapter.PosterAdapter;
import com.movie.mega.util.DominantColor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DetailsMovieActivityTest {

    @Before
    public void setUp() throws Exception {
        // Points the app's sources at the local movie server before any activity is built, so
        // every grid and details screen below reads the same known catalogue.
        TestSupport.useMovieServer();
    }

    /** Taps the grid item with the title on the given tab and returns the intent it starts. */
    static Intent tapTitle(MainActivity main, int tab, String title) throws Exception {
        ViewPager pager = main.findViewById(R.id.view_pager);
        pager.setCurrentItem(tab);
        // The page is taken from the pager's adapter rather than from the view tree, so it can be
        // reached as soon as the tab is set.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, tab);
        RecyclerView grid = page.getView().findViewById(R.id.recycler_view);
        // Loading is asynchronous, so the method waits for a non-empty adapter; without this wait
        // the loop below would see no children and throw.
        TestSupport.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
        // An unlimited measure followed by a very tall layout makes the grid bind a view for every
        // loaded item, so a title far down the list is still found; a screen-sized layout would
        // create views only for the first rows.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 100000);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (title.equals(((TextView) grid.getChildAt(i).findViewById(R.id.bookmark_title)).getText().toString())) {
                grid.getChildAt(i).performClick();
                // Returns the intent recorded by the click. Nothing is actually launched, so the
                // caller builds the next activity itself.
                return shadowOf(main).getNextStartedActivity();
            }
        }
        // Reached when no laid-out child carries the title, which includes an empty list.
        throw new AssertionError(title + " not listed");
    }

    static DetailsMovieActivity openDetails(int tab, String title) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each call builds a fresh MainActivity, so every details screen starts from a newly
        // loaded grid.
        return Robolectric.buildActivity(DetailsMovieActivity.class, tapTitle(main, tab, title)).setup().get();
    }

    private static String text(DetailsMovieActivity details, int id) {
        return ((TextView) details.findViewById(id)).getText().toString();
    }

    /** Details: the tapped movie's fields, rating, poster, backdrop and the tapped poster's colour. */
    @Test
    public void movieDetailsShowTheTappedMovie() throws Exception {
        DetailsMovieActivity details = openDetails(0, "Iron Harbor");
        assertEquals("Iron Harbor", text(details, R.id.title));
        assertEquals("2019", text(details, R.id.year));
        assertEquals("120 min", text(details, R.id.duration));
        assertEquals("7.4/10", text(details, R.id.ratingbar_text));
        // The bar shows half the ten-point score, so a rating of 7.4 appears as 3.7 stars.
        assertEquals(3.7f, ((RatingBar) details.findViewById(R.id.ratingbar)).getRating(), 0.001f);
        assertEquals("A dock worker uncovers a smuggling ring.", text(details, R.id.additional_description));
        // A movie, unlike a TV show, hides both the air date and the episode selector.
        assertEquals(View.GONE, details.findViewById(R.id.additional_release_date).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.selector).getVisibility());
        AdapterViewFlipper backdrops = details.findViewById(R.id.backdrops);
        assertTrue(((String) ((PosterAdapter) backdrops.getAdapter()).getItem(0)).endsWith(".png"));
        // The colour checks below only mean something once the poster image has loaded, so the
        // test waits for its drawable first.
        TestSupport.idleUntil(() -> ((ImageView) details.findViewById(R.id.poster)).getDrawable() != null);
        // Robolectric's bitmaps carry no pixels, so the palette of the tapped poster falls back to the accent.
        assertEquals(ContextCompat.getColor(details, R.color.v3_accent), DominantColor.getDominantColor());
        // The rating text is tinted with that same dominant colour.
        assertEquals(DominantColor.getDominantColor(), ((TextView) details.findViewById(R.id.ratingbar_text)).getCurrentTextColor());
    }

    /** A TV show's details show its air date and the episode selector. */
    @Test
    public void tvShowDetailsShowEpisodeSelector() throws Exception {
        DetailsMovieActivity details = openDetails(1, "Night Harbor");
        // Tab 1 lists TV shows, and the tapped show's air date is shown after its label.
        assertEquals("Air Date: 2020-02-07", text(details, R.id.additional_release_date));
        assertEquals(View.VISIBLE, details.findViewById(R.id.selector).getVisibility());
        // The selector holds one row per episode, which is three for this show.
        assertEquals(3, ((RecyclerView) details.findViewById(R.id.episodes)).getAdapter().getItemCount());
    }

    /** Favourites: the button stores the movie, the Favourites tab lists and opens it, a second tap removes it. */
    @Test
    public void favouriteToggleShowsInFavouritesTab() throws Exception {
        DetailsMovieActivity details = openDetails(0, "Iron Harbor");
        FloatingActionButton favourite = details.findViewById(R.id.favourite);
        favourite.performClick();
        // The button's icon is identified by the resource it was created from, and that tells
        // whether the movie is now a favourite.
        assertEquals(R.drawable.ic_favorite_checked, shadowOf(favourite.getDrawable()).getCreatedFromResId());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tab 2 is Favourites; finding the title there proves the stored favourite carried over
        // into a new MainActivity.
        Intent opened = tapTitle(main, 2, "Iron Harbor");
        assertEquals(DetailsMovieActivity.class.getName(), opened.getComponent().getClassName());

        DetailsMovieActivity again = Robolectric.buildActivity(DetailsMovieActivity.class, opened).setup().get();
        FloatingActionButton button = again.findViewById(R.id.favourite);
        // When opened from Favourites, the details screen starts with the checked icon.
        assertEquals(R.drawable.ic_favorite_checked, shadowOf(button.getDrawable()).getCreatedFromResId());
        button.performClick();
        assertEquals(R.drawable.ic_favorite_unchecked, shadowOf(button.getDrawable()).getCreatedFromResId());

        // Another new MainActivity reloads Favourites after the removal, and that list should now
        // be empty.
        MainActivity emptied = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) emptied.findViewById(R.id.view_pager)).setCurrentItem(2);
        ViewPager pager = emptied.findViewById(R.id.view_pager);
        View page = ((Fragment) pager.getAdapter().instantiateItem(pager, 2)).getView();
        // Fails early if the Favourites page has no view yet.
        assertNotNull(page);
        assertEquals("No Data", ((TextView) page.findViewById(R.id.tv_message)).getText().toString());
    }
}
