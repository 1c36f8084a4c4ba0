package com.movie.mega.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.movie.mega.R;
import com.movie.mega.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.useMovieServer();
    }

    /** Start: App configures the sources, MainActivity opens on the Movies tab filled from the server. */
    @Test
    public void startShowsMoviesGrid() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment movies = activity.getSupportFragmentManager().getFragments().get(0);
        RecyclerView grid = movies.getView().findViewById(R.id.recycler_view);
        TestSupport.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);

        StringBuilder screen = new StringBuilder("Tabs:");
        for (int id : new int[]{R.id.tab_movies, R.id.tab_tv_shows, R.id.tab_favourites}) {
            screen.append(" [").append(((TextView) activity.findViewById(id)).getText()).append(']');
        }
        screen.append("\nMovies:");
        for (int i = 0; i < grid.getChildCount(); i++) {
            screen.append(" [").append(((TextView) grid.getChildAt(i).findViewById(R.id.bookmark_title)).getText()).append(']');
        }
        System.out.println(screen);

        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertTrue(screen.toString(), screen.toString().contains("[Iron Harbor]"));
    }
}
