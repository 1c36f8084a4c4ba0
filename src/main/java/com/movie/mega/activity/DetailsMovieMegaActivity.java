/*
 * Shows a movie, received in the intent under "MovieEntry", across two tabs, "Information" and
 * "Video"; each tab's fragment is built from movie.id and movie.title. The poster is fetched as a
 * bitmap, blurred and cross-faded into the background image. A favourites menu item adds or
 * removes the entry through FavouritesDbHelper. The helper is created at the end of onCreate, and
 * onCreateOptionsMenu reads it afterwards to pick the initial icon.
 */
package com.movie.mega.activity;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.movie.mega.FavouritesDbHelper;
import com.movie.mega.R;
import com.movie.mega.api.model.MovieEntry;
import com.movie.mega.fragment.MovieInfoFragment;
import com.movie.mega.fragment.VideoListFragment;
import com.movie.mega.util.BlurUtil;
import com.movie.mega.util.ImageFader;

public class DetailsMovieMegaActivity extends AppCompatActivity {

    private MovieEntry movie;
    private SectionsPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private FavouritesDbHelper favoritesDb;
    /**
     * Starts empty; whatever it holds when the favourite is added is stored in the
     * movie_feature_img column.
     */
    public String movieFeatureImage = "";


    private void initFavoritesDb() {
        // Opening and closing the writable database once runs the helper's open work now, before
        // the menu queries it.
        favoritesDb = new FavouritesDbHelper(this);
        favoritesDb.getWritableDatabase().close();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_films_info);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Tapping the toolbar's navigation icon finishes the activity.
        toolbar.setNavigationOnClickListener(this::onBackClick);

        pagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.container);
        viewPager.setAdapter(pagerAdapter);
        TabLayout tabLayout = findViewById(R.id.tabs);
        // The tab titles come from SectionsPagerAdapter.getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
        final ImageView bgImgInfo = findViewById(R.id.bg_info);
        movie = getIntent().getParcelableExtra("MovieEntry");
        // The bitmap is loaded with the application context and submit(), so there is no view
        // target; all of the work happens in the listener.
        Glide.with(getApplicationContext()).asBitmap()
                .load(movie.poster)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        // The blur and fade touch the background ImageView, so they are posted to
                        // the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Blurs the loaded poster with radius 15 before cross-fading it
                                // into the background.
                                Bitmap bitmap= BlurUtil.blurBitmap(bgImgInfo.getContext(), resource, 15);
                                ImageFader.crossFadeImage(bgImgInfo,bitmap);
                            }
                        });
                        // Returning false lets Glide finish the request normally after the
                        // listener runs.
                        return false;
                    }
                }).submit();

        initFavoritesDb();

    }




    private void onBackClick(View v) {
        finish();
    }


    /**
     *
     * set page fragment
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    // getCount returns 2, so only positions 0 (info) and 1 (video list) are
                    // requested; both fragments receive the movie's id and title.
                    return MovieInfoFragment.newInstance(movie.id, movie.title);
                case 1:
                    return VideoListFragment.newInstance(movie.id, movie.title);
                default:
                    return  null;
            }
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "Information";
                case 1:
                    return "Video";
            }
            return null;
        }

    }




    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The filled icon ic_favorites1 marks a movie that is already stored; otherwise the menu
        // resource's own icon stays.
        getMenuInflater().inflate(R.menu.menu_films_info, menu);
        if (this.favoritesDb.isFavourite(movie.id)) {
            menu.findItem(R.id.action_favorites).setIcon(R.drawable.ic_favorites1);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The icon is toggled before the database write. This screen stores id, title, movie.poster and
        // movieFeatureImage as separate columns, and the JSON entry that the Favourites tab reads.
        if (item.getItemId() == R.id.action_favorites) {
            if (this.favoritesDb.isFavourite(movie.id)) {
                item.setIcon(R.drawable.ic_favorites);
                this.favoritesDb.removeFavourite(movie.id);
            } else {
                item.setIcon(R.drawable.ic_favorites1);
                ContentValues contentValues = new ContentValues();
                contentValues.put("movie_id", movie.id);
                contentValues.put("movie_title", movie.title);
                contentValues.put("movie_entry", new Gson().toJson(movie));
                contentValues.put("movie_icon", movie.poster);
                contentValues.put("movie_feature_img", movieFeatureImage);
                this.favoritesDb.insertFavourite(contentValues);
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
