/*
 * Robolectric tests for the movie details screen, run against a local movie server. Each test
 * opens the details activity with a movie entry fetched through the API client. It finds each
 * tab's fragment view through the fragment manager and polls the main looper with
 * TestSupport.idleUntil. It then checks texts, toasts, dialogs or the intent handed to
 * PlayerActivity. Dialog choices go through helpers shared with DetailsPlayTest.
 * MovieApiClient.baseUrl is static and open rewrites it, so setUp saves the value and the tests
 * pass it back.
 */
package com.movie.mega.activity;

import static com.movie.mega.activity.DetailsPlayTest.awaitDialog;
import static com.movie.mega.activity.DetailsPlayTest.choose;
import static com.movie.mega.activity.DetailsPlayTest.positive;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.movie.mega.FavouritesDbHelper;
import com.movie.mega.R;
import com.movie.mega.TestSupport;
import com.movie.mega.api.provider.MovieApiClient;
import com.movie.mega.fragment.FavouritesFragment;
import com.movie.mega.fragment.MovieInfoFragment;
import com.movie.mega.fragment.VideoListFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** DetailsMovieMegaActivity with its Information and Video tabs and its favourites menu. */
@RunWith(RobolectricTestRunner.class)
public class TabbedDetailsTest {
    private String host;
    /**
     * Saved value of the static MovieApiClient.baseUrl, written back by open(id) and by the retry
     * test.
     */
    private String baseUrl;

    @Before
    public void setUp() throws Exception {
        host = "http://127.0.0.1:" + TestSupport.useMovieServer().port();
        // Read only after useMovieServer has run, so later loads can be pointed back at this
        // value.
        baseUrl = MovieApiClient.baseUrl;
    }

    /**
     * The entry is fetched before baseUrl is switched, so open("101", baseUrl + "/down") still has
     * a full movie entry and only the activity's own loads go to the other URL; setup() takes the
     * activity through create, start and resume.
     */
    private DetailsMovieMegaActivity open(String id, String loadFrom) {
        Intent intent = new Intent().putExtra("MovieEntry", new MovieApiClient().getMovie(id));
        MovieApiClient.baseUrl = loadFrom;
        return Robolectric.buildActivity(DetailsMovieMegaActivity.class, intent).setup().get();
    }

    private DetailsMovieMegaActivity open(String id) {
        return open(id, baseUrl);
    }

    /**
     * Returns the root view of the first attached fragment of the given type, or throws
     * AssertionError carrying the type's simple name, so a missing tab fails with a readable
     * message.
     */
    private static View page(FragmentActivity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    /**
     * Throws ClassCastException if the id belongs to a view that is not a TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Opens the Video tab and waits for its rows. */
    private static RecyclerView videoRows(FragmentActivity activity) throws Exception {
        ((ViewPager) activity.findViewById(R.id.container)).setCurrentItem(1);
        RecyclerView rows = page(activity, VideoListFragment.class).findViewById(R.id.recycler_view);
        // The rows load asynchronously, so this waits until an adapter is set and holds at least
        // one item.
        TestSupport.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        // Measuring and laying the list out at 1080x1920 makes it create child views; without this
        // getChildAt would find no rows.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        return rows;
    }

    private Intent player(FragmentActivity activity) throws Exception {
        // getNextStartedActivity removes the intent it returns from the shadow's queue, so each
        // call sees the next started activity.
        TestSupport.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Information tab shows the loaded movie; a server row leads through the subtitle dialog to the player. */
    @Test
    public void movieInfoAndServerThroughSubtitleDialogToPlayer() throws Exception {
        DetailsMovieMegaActivity activity = open("101");
        View info = page(activity, MovieInfoFragment.class);
        // info_layout turns visible once the movie has loaded.
        TestSupport.idleUntil(() -> info.findViewById(R.id.info_layout).getVisibility() == View.VISIBLE);
        assertEquals("Iron Harbor", text(info, R.id.tv_title));
        assertEquals("publish", text(info, R.id.tv_status));
        assertEquals("A dock worker uncovers a smuggling ring.", text(info, R.id.tv_synopsis).trim());

        RecyclerView rows = videoRows(activity);
        // Row 1 is the second server; its label is repeated after the movie title in the player's
        // title extra.
        assertEquals("Server 2 Server 2 720p", text(rows.getChildAt(1), R.id.video_title));
        rows.getChildAt(1).performClick();
        awaitDialog();
        // choose(3, positive()) picks index 3 of None, English, Spanish, French and confirms it,
        // so French is chosen, which gives the s101fr.vtt subtitle below.
        assertEquals(Arrays.asList("None", "English", "Spanish", "French"), choose(3, positive()));
        Intent intent = player(activity);
        assertEquals(host + "/hls/v101b.m3u8", intent.getStringExtra("link"));
        assertEquals("Iron Harbor Server 2 Server 2 720p", intent.getStringExtra("title"));
        assertEquals(host + "/subs/s101fr.vtt", intent.getStringExtra("subtitle"));
    }

    /** A TV show lists its episodes; an episode leads through the server dialog to the player. */
    @Test
    public void episodeThroughServerDialogToPlayer() throws Exception {
        DetailsMovieMegaActivity activity = open("201");
        RecyclerView rows = videoRows(activity);
        // For a TV show each row is an episode, not a server.
        assertEquals("Episode 2", text(rows.getChildAt(1), R.id.video_title));
        rows.getChildAt(1).performClick();
        awaitDialog();

        // This dialog is confirmed through its own dialog_confirm view rather than positive();
        // choice 0 is its first server.
        choose(0, () -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick());
        Intent intent = player(activity);
        assertEquals(host + "/hls/v201e2.m3u8", intent.getStringExtra("link"));
        // No subtitle dialog was shown for the episode, so the intent carries no subtitle extra at
        // all.
        assertNull(intent.getStringExtra("subtitle"));
    }

    /** A Google Drive server link is converted by DownloadUtils, then resolved and played without a subtitle. */
    @Test
    public void driveLinkGoesThroughDownloadUtils() throws Exception {
        DetailsMovieMegaActivity activity = open("105");
        RecyclerView rows = videoRows(activity);
        rows.getChildAt(1).performClick();
        awaitDialog();

        // Choice 0 of the dialog, confirmed with the positive button.
        choose(0, positive());
        assertEquals(host + "/hls/v105d.m3u8", player(activity).getStringExtra("link"));
    }

    /** Episodes whose server link is short or missing are refused with "No have stream.". */
    @Test
    public void shortOrMissingServerLinksAreRefused() throws Exception {
        DetailsMovieMegaActivity activity = open("202");
        RecyclerView rows = videoRows(activity);
        // Rows 3 and 4 are the episodes with a short and a missing link; the toast count, 1 and
        // then 2, shows that each tap gave its own toast.
        rows.getChildAt(3).performClick();
        TestSupport.idleUntil(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("No have stream.", ShadowToast.getTextOfLatestToast());
        rows.getChildAt(4).performClick();
        TestSupport.idleUntil(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("No have stream.", ShadowToast.getTextOfLatestToast());
        // Null means neither tap queued an activity start.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** After a failed load, a tap on either tab loads the same movie again. */
    @Test
    public void retryAfterFailedLoadLoadsSameMovie() throws Exception {
        // Both tabs load from a path that fails, so each shows its retry message.
        DetailsMovieMegaActivity activity = open("101", baseUrl + "/down");
        View info = page(activity, MovieInfoFragment.class);
        View video = page(activity, VideoListFragment.class);
        TestSupport.idleUntil(() -> info.findViewById(R.id.tv_message).isShown() && video.findViewById(R.id.tv_message).isShown());
        assertEquals("Network error. Tap to load again.", text(info, R.id.tv_message));
        assertEquals("Network error. Tap to load again.", text(video, R.id.tv_message));

        // The working URL is put back before the taps, so the retry reaches the server.
        MovieApiClient.baseUrl = baseUrl;
        // A tap on a fragment's root view starts the retry for that tab.
        info.performClick();
        video.performClick();
        TestSupport.idleUntil(() -> info.findViewById(R.id.info_layout).getVisibility() == View.VISIBLE);
        assertEquals("A dock worker uncovers a smuggling ring.", text(info, R.id.tv_synopsis).trim());
        // Row 0 of the reloaded Video tab is the first server.
        assertEquals("Server 1 Server 1 1080p", text(videoRows(activity).getChildAt(0), R.id.video_title));
    }

    /** The menu's favourite is stored with its entry, shown as set when the details open again, listed by the Favourites tab, and removed by a second tap. */
    @Test
    public void favouriteFromMenuShowsInFavouritesTab() throws Exception {
        DetailsMovieMegaActivity activity = open("101");
        // First tap stores the movie as a favourite.
        shadowOf(activity).clickMenuItem(R.id.action_favorites);
        // A second details activity for the same id reads the stored state; its toolbar icon must
        // show the set colour 0xFFFF4081.
        Toolbar toolbar = open("101").findViewById(R.id.toolbar);
        shadowOf(Looper.getMainLooper()).idle();
        GradientDrawable icon = (GradientDrawable) toolbar.getMenu().findItem(R.id.action_favorites).getIcon();
        assertEquals(0xFFFF4081, icon.getColor().getDefaultColor());

        // A new MainActivity's Favourites tab lists the stored entry by its title.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_favourites).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = page(main, FavouritesFragment.class).findViewById(R.id.recycler_view);
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        assertEquals("Iron Harbor", text(grid.getChildAt(0), R.id.bookmark_title));

        // The first activity is tapped again, which removes the favourite from the database.
        shadowOf(activity).clickMenuItem(R.id.action_favorites);
        assertFalse(new FavouritesDbHelper(activity).isFavourite("101"));
    }
}
