/*
 * Main screen that pages between two IndexFragment lists, one for movies and one for TV shows, and
 * a FavouritesFragment. GenreItem rows feed ChoiceDialogFragment. Choosing a row stores it in
 * genre and makes TabsAdapter rebuild every page, so the lists reload with the new GENRES value.
 * The tab buttons, the ViewPager and the MagicIndicator stay in step through click and page-change
 * callbacks. After the UI is set up, onCreate applies the ad weights and provider order from the
 * params config and shows the update dialog when an update link is set.
 */
package com.movie.mega.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.movie.checkin.dialog.CheckInDialog;
import com.movie.mega.R;
import com.movie.mega.ads.AdManager;
import com.movie.mega.ads.UpdateDialogs;
import com.movie.mega.fragment.FavouritesFragment;
import com.movie.mega.fragment.IndexFragment;
import com.movie.mega.fragment.IndicatorCoordinator;
import com.movie.mega.model.ListItemEntity;
import com.movie.mega.ui.ChoiceDialogFragment;
import com.movie.mega.util.SecurityChecker;

import net.lucode.hackware.magicindicator.MagicIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Main screen: Movies, TV Shows and Favourites tabs, genre choice, search and downloads.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Genre values passed to IndexFragment, indexed by GenreItem position. Index 0 is labelled
     * "All" and passes "-1".
     */
    private static final String[] GENRES = {"-1", "action", "animation", "comedy", "documentary", "family",
            "horror", "musical", "romance", "sport", "war", "adventure", "biography", "crime", "drama", "fantasy",
            "history", "music", "mystery", "sci-fi", "thriller", "western", "short"};

    /**
     * Not assigned in this class. onActivityResult forwards results to it only while it is
     * non-null.
     */
    public CheckInDialog checkinDialog;
    private final IndicatorCoordinator indicatorCoordinator = new IndicatorCoordinator();
    private final List<GenreItem> genreItems = new ArrayList<>();
    /**
     * The item whose GENRES value the list pages load. It starts at position 0 and changes only in
     * GenreItem.onItemChosen.
     */
    private GenreItem genre;
    private ProgressBar loadingBar;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // One item per GENRES entry, so an item's position is its index into GENRES.
        for (int i = 0; i < GENRES.length; i++) {
            genreItems.add(new GenreItem(i));
        }
        genre = genreItems.get(0);
        loadingBar = findViewById(R.id.loading_bar);
        MagicIndicator indicator = findViewById(R.id.magic_indicator);
        // Three tabs, matching TabsAdapter.getCount and the three tab buttons below.
        indicator.setTabCount(3);
        indicatorCoordinator.addIndicator(indicator);
        viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new TabsAdapter());
        // Swipes update the indicator. A tap on a tab button moves the pager, which then fires
        // this same listener.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicatorCoordinator.selectTab(position);
            }
        });
        int[] tabs = {R.id.tab_movies, R.id.tab_tv_shows, R.id.tab_favourites};
        for (int i = 0; i < tabs.length; i++) {
            // Copied into a final local so each lambda captures its own index rather than the loop
            // variable.
            final int position = i;
            findViewById(tabs[i]).setOnClickListener(v -> viewPager.setCurrentItem(position));
        }
        // The current genre is passed along with the items, and the chosen item's onItemChosen
        // performs the reload.
        findViewById(R.id.genre_button).setOnClickListener(v -> new ChoiceDialogFragment()
                .showChooser(getSupportFragmentManager(), "Genres", genreItems, genre));
        findViewById(R.id.search_button).setOnClickListener(v -> openSearch());
        findViewById(R.id.downloads_button).setOnClickListener(
                v -> startActivity(new Intent(this, DownloadsActivity.class)));

        SecurityChecker.ParamsConfig config = SecurityChecker.loadParamsConfig();
        AdManager adManager = AdManager.getInstance(this);
        adManager.setWeights(config.getAdWeights());
        adManager.setProviderOrder(config.getAdProviderOrder(), this);
        // TextUtils.isEmpty treats null as empty too, so the dialog shows only for a link with
        // text.
        if (!TextUtils.isEmpty(config.getUpdateLink())) {
            UpdateDialogs.show(this);
        }
    }

    private void openSearch() {
        String keyword = ((EditText) findViewById(R.id.search_text)).getText().toString().trim();
        // The keyword is trimmed first, so a search of only spaces opens nothing.
        if (!keyword.isEmpty()) {
            startActivity(new Intent(this, SearchActivity.class).putExtra("keyword", keyword));
        }
    }

    /**
     * Takes a View visibility constant (VISIBLE, INVISIBLE or GONE) for the shared loading bar.
     */
    public void setLoadingVisibility(int visibility) {
        loadingBar.setVisibility(visibility);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (checkinDialog != null) {
            checkinDialog.handleShareResult(requestCode, resultCode, data);
        }
    }

    private class TabsAdapter extends FragmentStatePagerAdapter {
        TabsAdapter() {
            // With this behaviour only the page on screen is resumed, and the other pages stay
            // started.
            super(getSupportFragmentManager(), BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            // Both list pages read the current genre, so if "comedy" is chosen (position 3), each
            // gets "comedy". Position 0 gives movies, 1 gives TV shows and anything else gives
            // favourites.
            String value = GENRES[genre.getPosition()];
            if (position == 0) {
                return IndexFragment.newInstance("movie", "movie", value);
            } else if (position == 1) {
                return IndexFragment.newInstance("tvshow", "tvshow", value);
            }
            return new FavouritesFragment();
        }

        /**
         * Because every page returns POSITION_NONE, notifyDataSetChanged discards all fragments
         * and requests new ones from getItem. The favourites page is rebuilt as well.
         */
        @Override
        public int getItemPosition(Object object) {
            // A new genre recreates the lists.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return 3;
        }
    }

    /** A genre of the genre choice; choosing it reloads the lists with it. */
    private class GenreItem implements ListItemEntity {
        private final int position;

        GenreItem(int position) {
            this.position = position;
        }

        @Override
        public int getPosition() {
            return position;
        }

        @Override
        public String getName() {
            // Position 0 shows "All" instead of its GENRES value.
            return position == 0 ? "All" : GENRES[position];
        }

        @Override
        public void onItemChosen() {
            // genre must be set before notifyDataSetChanged, because the rebuilt pages read it in
            // getItem.
            genre = this;
            viewPager.getAdapter().notifyDataSetChanged();
        }
    }
}
