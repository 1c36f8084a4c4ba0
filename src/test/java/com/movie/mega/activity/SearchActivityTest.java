/*
 * Builds SearchActivity from an intent carrying a "keyword" extra, as the main screen's search
 * does, and checks its grid against the local movie server. The checks cover matches spread across
 * pages, a next page appended only once while scrolling, and the message for a search with no
 * results.
 */
package com.movie.mega.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.movie.mega.R;
import com.movie.mega.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.useMovieServer();
    }

    private SearchActivity search(String keyword) {
        // The keyword travels in the "keyword" extra, and each call builds a new activity that
        // starts its own search.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("keyword", keyword);
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    /** Search: the keyword's matches fill the grid, page after page. */
    @Test
    public void keywordShowsMatchingTitles() throws Exception {
        RecyclerView grid = search("harbor").findViewById(R.id.recycler_view);
        TestSupport.idleUntil(() -> {
            // Scrolling to the end on each round asks for the next page, until at least three
            // matches have loaded.
            grid.scrollBy(0, 100000);
            return grid.getAdapter() != null && grid.getAdapter().getItemCount() >= 3;
        });
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 100000);
        // A sorted set makes the check independent of the order in which matches arrive.
        Set<String> titles = new TreeSet<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            titles.add(((TextView) grid.getChildAt(i).findViewById(R.id.bookmark_title)).getText().toString());
        }
        assertEquals(Set.of("Harbor Lights", "Iron Harbor", "Night Harbor"), titles);
    }

    /** Scrolling on while the next page loads appends that page once, told to the list as inserted items. */
    @Test
    public void nextPageAppendedOnce() throws Exception {
        assertEquals(List.of("2+1"), TestSupport.insertsAfterScrollingThrice(() -> search("harbor").findViewById(R.id.recycler_view)));
    }

    /** A keyword without matches says so. */
    @Test
    public void noMatchSaysNoResults() throws Exception {
        TextView message = search("zebra").findViewById(R.id.tv_message);
        // The message stays hidden until the empty search result arrives.
        TestSupport.idleUntil(() -> message.getVisibility() == View.VISIBLE);
        assertEquals("No results found.", message.getText().toString());
    }
}
