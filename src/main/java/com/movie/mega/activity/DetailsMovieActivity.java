/*
 * Shows one MovieEntry that arrives in the intent under "MovieEntry". The screen holds the poster,
 * a backdrop flipper, title, year, rating, description and air date, plus an episode strip when
 * the entry is a series. The play and download buttons share one path: a background RxJava chain
 * resolves a stream URL and a subtitle list, then showSubtitleDialog lets the user pick a
 * subtitle. The dialog's positive button either starts PlayerActivity or queues a DownloadManager2
 * task, and the downloadMode field decides which. Favourites are kept in FavouritesDbHelper, and
 * button visibility depends on the build type, PlaybackFlags and the SecurityChecker config. Every
 * subscription goes into one CompositeDisposable, which is cleared in onDestroy.
 */
package com.movie.mega.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterViewFlipper;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.BarUtils;
import com.bumptech.glide.Glide;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.movie.mega.BuildConfig;
import com.movie.mega.FavouritesDbHelper;
import com.movie.mega.R;
import com.movie.mega.adapter.EpisodeAdapter;
import com.movie.mega.adapter.PosterAdapter;
import com.movie.mega.ads.AdManager;
import com.movie.mega.api.MovieSourceRegistry;
import com.movie.mega.api.model.MovieEntry;
import com.movie.mega.api.model.VideoPlayEntry;
import com.movie.mega.api.provider.MovieApiClient;
import com.movie.mega.download.DownloadManager2;
import com.movie.mega.prefs.PlaybackFlags;
import com.movie.mega.util.DominantColor;
import com.movie.mega.util.SecurityChecker;
import com.movie.mega.widget.HeaderBehavior;

import dmax.dialog.SpotsDialog;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 *
 * show detail,play or download
 */

public class DetailsMovieActivity extends AppCompatActivity {

    /**
     * Opened in initFavoritesDb; the initial favourite icon and the toggle in onFavouriteClick
     * both query it by movie.id.
     */
    private FavouritesDbHelper favoritesDb;
    /**
     * Set from the intent in onCreate and read by nearly every method afterwards; onCreate
     * dereferences it at once, so the launching intent must carry the entry.
     */
    private MovieEntry movie;

    /**
     * These six views are looked up inside the additional-details view that is handed to
     * HeaderBehavior, not in the activity root.
     */
    protected View additionalControls;
    protected TextView releaseDateView;
    protected TextView additionalDescription;
    protected AppCompatButton trailerButton;
    protected Button imdbButton;
    protected ToggleButton watchedToggle;
    protected FloatingActionButton favouriteButton;
    protected FloatingActionButton playButton;
    protected FloatingActionButton downloadButton;
    protected TextView descriptionView;
    protected TextView durationView;
    protected TextView yearView;
    protected TextView genreView;
    protected TextView titleView;
    protected RatingBar ratingBar;
    protected TextView ratingText;
    protected AdapterViewFlipper backdropFlipper;
    protected ImageView posterImage;

    /**
     * These three are assigned only in showEpisodeSelector. A non-null episodeAdapter is what
     * sends the play and download clicks down the series path.
     */
    private LinearLayout selectorLayout;
    private RecyclerView episodesRecycler;
    private EpisodeAdapter episodeAdapter;


    /**
     * Created once and reused: each loader shows it before subscribing, and onNext, onError and
     * releaseResources dismiss it.
     */
    private SpotsDialog loadingDialog;

    /**
     * Holds the subtitle spinner position. Position 0 is the "None" entry, so position p refers to
     * subtitles.get(p - 1).
     */
    private int selectedSubtitleIndex=0;

    /**
     * 初始化loading dialog
     */
    private void initLoadingDialog() {
        loadingDialog = new SpotsDialog(this);
        loadingDialog.setTitle("LOADING...");
        // While the dialog is showing, the back key is consumed (true), so a load cannot be
        // dismissed with back; every other key is passed on (false).
        loadingDialog.setOnKeyListener((dialog, keyCode, event) -> {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                return loadingDialog.isShowing();
            } else {
                return false;
            }
        });
    }

    private void initFavoritesDb() {
        // Opening the writable database once and closing it makes any create or upgrade work that
        // the helper does on open happen here, before the first isFavourite lookup.
        favoritesDb = new FavouritesDbHelper(this);
        favoritesDb.getWritableDatabase().close();
    }

    private void loadAds(){
        // Fills the native and banner ad containers from the layout through the shared AdManager
        // instance.
        LinearLayout adLayout = findViewById(R.id.native_ad_view);
        AdManager.getInstance(this).showNative(adLayout);
        LinearLayout adLayoutBanner = findViewById(R.id.banner_ad_view);
        AdManager.getInstance(this).showBanner(this, adLayoutBanner);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_detail_about);

        // Passing false selects light status-bar icons for this screen.
        BarUtils.setStatusBarLightMode(this, false);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar has just run, so getSupportActionBar returns this toolbar; the up
        // arrow is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        initFavoritesDb();
        movie = getIntent().getParcelableExtra("MovieEntry");

        // The loading dialog must exist before any click handler can call show() on it.
        initLoadingDialog();
        posterImage = findViewById(R.id.poster);
        backdropFlipper = findViewById(R.id.backdrops);
        ratingBar = findViewById(R.id.ratingbar);
        ratingText = findViewById(R.id.ratingbar_text);
        titleView = findViewById(R.id.title);
        genreView = findViewById(R.id.genre);
        yearView = findViewById(R.id.year);
        durationView = findViewById(R.id.duration);
        descriptionView = findViewById(R.id.description);
        playButton = findViewById(R.id.play);
        downloadButton = findViewById(R.id.download);
        favouriteButton = findViewById(R.id.favourite);
        View additionalDetails = findViewById(R.id.additional_details);
        // 把附加详情视图交给头部behavior
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) findViewById(
                R.id.appbar).getLayoutParams();
        // The cast relies on the appbar's behavior being declared as a HeaderBehavior in the
        // layout; any other behavior throws ClassCastException here.
        HeaderBehavior headerBehavior = (HeaderBehavior) lp.getBehavior();
        headerBehavior.setDetailsView(additionalDetails);

        watchedToggle = additionalDetails.findViewById(R.id.watched);
        imdbButton = additionalDetails.findViewById(R.id.imdb);
        trailerButton = additionalDetails.findViewById(R.id.trailer);
        additionalDescription = additionalDetails.findViewById(R.id.additional_description);
        releaseDateView = additionalDetails.findViewById(R.id.additional_release_date);
        additionalControls = additionalDetails.findViewById(R.id.additional_controls);


        // 更新一些色值
        LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
        // The rating bar's layer list holds background, secondary progress and progress at indices
        // 0, 1 and 2. Empty stars become white, and partial and filled stars take the dominant
        // colour.
        DrawableCompat.setTint(DrawableCompat.wrap(stars.getDrawable(0)), Color.WHITE);
        DrawableCompat.setTint(DrawableCompat.wrap(stars.getDrawable(1)), DominantColor.getDominantColor());
        DrawableCompat.setTint(DrawableCompat.wrap(stars.getDrawable(2)), DominantColor.getDominantColor());
        // One ColorStateList built from the dominant colour tints the rating text, the trailer
        // button and all three action buttons, so the screen stays consistent.
        ColorStateList colorStateList = ColorStateList.valueOf(DominantColor.getDominantColor());
        ratingText.setTextColor(colorStateList);
        trailerButton.setSupportBackgroundTintList(colorStateList);
        playButton.setBackgroundTintList(colorStateList);
        favouriteButton.setBackgroundTintList(colorStateList);
        downloadButton.setBackgroundTintList(colorStateList);
        downloadButton.setOnClickListener(this::onDownloadClick);


        // The initial icon mirrors what is stored for movie.id; onFavouriteClick flips it later.
        favouriteButton.setImageResource(
                this.favoritesDb.isFavourite(movie.id)
                ? R.drawable.ic_favorite_checked
                : R.drawable.ic_favorite_unchecked);
        favouriteButton.setOnClickListener(this::onFavouriteClick);

        playButton.setOnClickListener(this::onPlayClick);
        trailerButton.setOnClickListener(this::onTrailerClick);


        // The poster loads asynchronously through Glide, tied to this activity's lifecycle.
        Glide.with(this)
                .load(movie.poster)
                .into(this.posterImage);

        // The flipper is optional in the layout, so every use of it is guarded by this null check.
        if (backdropFlipper != null) {
            // Only the single backdrop URL is passed, so the count test below decides whether
            // flipping starts.
            String[] urls = new String[] {
                    movie.backdrop
            };
            // A fresh adapter and its fade animations are set up once; if an adapter already
            // exists, its poster list is replaced instead.
            if (backdropFlipper.getAdapter() == null) {
                backdropFlipper.setAdapter(new PosterAdapter(urls));
                // Each backdrop stays on screen for 5000 ms between flips.
                backdropFlipper.setFlipInterval(5000);
                backdropFlipper.setInAnimation(this, android.R.animator.fade_in);
                backdropFlipper.setOutAnimation(this, android.R.animator.fade_out);
            } else {
                ((PosterAdapter) backdropFlipper.getAdapter()).setPosters(urls);
            }
            if (backdropFlipper.getCount() > 1) {
                backdropFlipper.startFlipping();
            } else {
                backdropFlipper.stopFlipping();
            }

        }

        // Html.fromHtml decodes entities and drops tags before newlines are removed, so "Tom &amp;
        // Jerry\n" becomes "Tom & Jerry".
        titleView.setText(Html.fromHtml(movie.title).toString().replaceAll("\\n", ""));
        durationView.setText(movie.duration);

        if (TextUtils.isEmpty(movie.releaseDate)) {
            yearView.setVisibility(View.GONE);
        } else {
            // A non-empty movie.releaseDate must contain "-", or substring(0, -1) throws. For example,
            // "2019-05-03" shows "2019".
            yearView.setText(movie.releaseDate.substring(0, movie.releaseDate.indexOf("-")));
        }
        if (TextUtils.isEmpty(movie.rating)) {
            ratingBar.setVisibility(View.GONE);
            ratingText.setVisibility(View.GONE);
        } else {
            // movie.rating is read on a 0–10 scale and halved for the five-star bar, so "7.4" gives 3.7
            // stars. A non-numeric value throws NumberFormatException.
            ratingBar.setRating(Float.parseFloat(movie.rating) * 0.5f);
            // Locale.ENGLISH keeps '.' as the decimal separator, so the string always ends in
            // "/10" and the three-character span below lands on it.
            SpannableString spannableString = new SpannableString(String.format(Locale.ENGLISH, "%.1f/10", Float.parseFloat(movie.rating)));
            // The span covers the last three characters, shrinking "/10" in "7.4/10" or "10.0/10"
            // to 67 %.
            spannableString.setSpan(new RelativeSizeSpan(0.67f), spannableString.length() - 3, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            ratingText.setText(spannableString);
        }

        // The long description gets the same HTML decoding and newline stripping as the title.
        additionalDescription.setText(Html.fromHtml(movie.description).toString().replaceAll("\\n", ""));
        if (TextUtils.isEmpty(movie.lastAirDate)) {
            releaseDateView.setVisibility(View.GONE);
        } else {
            // With lastAirDate "2020-01-01", the view reads "Air Date: 2020-01-01".
            releaseDateView.setText(String.format(Locale.ENGLISH, "Air Date: %s", movie.lastAirDate));
            releaseDateView.setVisibility(View.VISIBLE);
        }
        // The episode list is built only when movie.episodes is non-empty and movie.type is 1.
        // episodeAdapter stays null otherwise.
        if (movie.episodes != null && movie.episodes.size() > 0 && movie.type == 1) {
            this.showEpisodeSelector();
        }

        this.loadAds();

        // This runs after every view is bound, because it sets visibility on the play, download
        // and trailer buttons.
        updateControlVisibility();

        // An interstitial ad is requested each time the screen is created.
        AdManager.getInstance(this).showInterstitial();
    }


    /**
     * Download mode is set before loading because showSubtitleDialog reads it for the button label
     * and again when the button is pressed. Unlike play, download never checks the active source
     * and always uses the local loaders.
     */
    private void onDownloadClick(View view) {
        downloadMode = true;
        // The series path reads episodeAdapter.getSelectedEpisode(), so it is taken only once
        // showEpisodeSelector has run.
        if (episodeAdapter != null) {
            // 下载电视剧
            loadEpisodeAndPlay();

        } else {
            // 下载电影
            loadAndPlay();
        }
    }


    /**
     * Each tap re-reads the database rather than the icon, so the button's state follows what is
     * stored for movie.id.
     */
    private void onFavouriteClick(View view) {

        // The icon is switched first and the database written second. A removal deletes by
        // movie.id, and an insert stores the whole entry as JSON under "movie_entry".
        if (this.favoritesDb.isFavourite(movie.id)) {
            ((FloatingActionButton) view).setImageResource(R.drawable.ic_favorite_unchecked);
            this.favoritesDb.removeFavourite(movie.id);
        } else {
            ((FloatingActionButton) view).setImageResource(R.drawable.ic_favorite_checked);
            ContentValues contentValues = new ContentValues();
            contentValues.put("movie_id", movie.id);
            contentValues.put("movie_entry", new Gson().toJson(movie));
            this.favoritesDb.insertFavourite(contentValues);
        }
    }

    /**
     * Play clears download mode. The local loaders are used only when the active source's class is
     * exactly MovieApiClient (a subclass does not match); any other source goes through
     * loadAndPlayRemote.
     */
    private void onPlayClick(View v) {
        downloadMode = false;
        if (MovieSourceRegistry.getActiveSource().getClass()==MovieApiClient.class) {
            if (episodeAdapter != null) {
                // 播放电视剧
                loadEpisodeAndPlay();

            } else {
                // 播放电影
                loadAndPlay();
            }
        } else {
            loadAndPlayRemote();
        }
    }

    private void onTrailerClick(View button) {
        // Square brackets are stripped from movie.trailer, so "[abc]" becomes watch?v=abc. An empty
        // movie.trailer falls back to a search on the title.
        String trailer = TextUtils.isEmpty(movie.trailer)
                ? "https://m.youtube.com/results?search_query=" + Uri.encode(movie.title)
                : ("https://m.youtube.com/watch?v=" + movie.trailer.replaceAll("[\\[\\]]", ""));
        // The built YouTube URL is passed to TrailerActivity, which opens it.
        TrailerActivity.startTrailer(button.getContext(), trailer);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the system back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The backdrop animation stops while the screen is not in the foreground.
        if (backdropFlipper != null) {
            backdropFlipper.stopFlipping();
        }
    }

    @Override
    protected void onDestroy() {
        // Pending loads are cancelled and the dialog closed before the superclass tears the
        // activity down.
        releaseResources();
        super.onDestroy();
    }


    /**
     * A debug build shows all three controls. In any other build they are all hidden unless
     * loggingEnabled is true, debugEnabled is false and the config enables video. For example,
     * loggingEnabled=true, debugEnabled=false, video on and download off shows play and trailer
     * but hides download.
     */
    public void updateControlVisibility() {
        if (BuildConfig.BUILD_TYPE.equals("debug")) {
            // 显示视频播放
            this.playButton.setVisibility(View.VISIBLE);
            // 显示下载
            this.downloadButton.setVisibility(View.VISIBLE);
            // 显示预告片
            this.trailerButton.setVisibility(View.VISIBLE);
            return;
        }
        if (!PlaybackFlags.loggingEnabled
                || PlaybackFlags.debugEnabled
                || !SecurityChecker.loadParamsConfig().isEnabledVideo()) {
            // 隐藏视频播放
            this.playButton.setVisibility(View.GONE);
            // 隐藏下载
            this.downloadButton.setVisibility(View.GONE);
            // 隐藏预告片
            this.trailerButton.setVisibility(View.GONE);
        } else {
            // 显示视频播放
            this.playButton.setVisibility(View.VISIBLE);

            // 显示预告片
            this.trailerButton.setVisibility(View.VISIBLE);

            // 显示下载不下载
            if (SecurityChecker.loadParamsConfig().isEnabledDownload()) {
                this.downloadButton.setVisibility(View.VISIBLE);
            } else {
                this.downloadButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the subtitle choices with "None" first, followed by each label in order. For two
     * subtitles "en" and "fr", spinner position 2 selects subtitles.get(1), the "fr" entry.
     */
    private void showSubtitleDialog(VideoPlayEntry entry) {
        List<MovieEntry.Subtitle> subtitles=entry.getSubtitles();
        List<String> subs = new ArrayList<>();
        subs.add("None");
        if (subtitles!=null){
            for (int i=0;i<subtitles.size();i++){
                subs.add(subtitles.get(i).label);
            }
        }

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        // Inflating with a null root is fine here, because the AlertDialog supplies the container
        // through setView.
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_playvideo, null);
        Spinner spinnerSubtitle = dialogView.findViewById(R.id.spinner_subtitle);
        spinnerSubtitle.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, subs));
        spinnerSubtitle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                selectedSubtitleIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // This dialog offers no server choice, so the server label and spinner are hidden.
        Spinner spinnerServer = dialogView.findViewById(R.id.spinner_server);
        TextView textViewServer = dialogView.findViewById(R.id.textview_server);
        textViewServer.setVisibility(View.GONE);
        spinnerServer.setVisibility(View.GONE);
        dialog.setNegativeButton("Cancel", null);
        // The label is fixed when the dialog is built, while the lambda below reads downloadMode
        // again when it is tapped.
        String actionName = downloadMode ? "Download" : "Play";

        // On confirm, the dialog closes first; then the entry is either queued for download with
        // the movie's backdrop as its image or opened in PlayerActivity.
        dialog.setPositiveButton(actionName, (dialogInterface, which) -> {
            dialogInterface.dismiss();
            if (downloadMode) {
                DownloadManager2 downloadManager2 = DownloadManager2.getInstance(getApplicationContext());
                downloadManager2.addTask(
                        entry.getTitle(),
                        entry.getUrl(),
                        (subtitles==null || subtitles.size()==0 || selectedSubtitleIndex<=0)?null:subtitles.get(selectedSubtitleIndex-1).url,
                        movie.backdrop
                );

            } else {
                // 播放视频
                Intent playerIntent = new Intent();
                playerIntent.putExtra("link", entry.getUrl());
                playerIntent.putExtra("title", entry.getTitle());
                playerIntent.putExtra("subtitle",(subtitles==null || subtitles.size()==0 || selectedSubtitleIndex<=0)?null:subtitles.get(selectedSubtitleIndex-1).url);
                // PlayerActivity receives the stream under "link", the title under "title" and the
                // optional subtitle URL under "subtitle".
                playerIntent.setClass(DetailsMovieActivity.this, PlayerActivity.class);
                startActivity(playerIntent);
            }
        });

        dialog.setView(dialogView);
        dialog.show();
    }

    /**
     * Set by onDownloadClick and onPlayClick; read by showSubtitleDialog for both its label and
     * its action.
     */
    boolean downloadMode = false;
    /**
     * Collects every load subscription so that releaseResources can cancel them together.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();


    /**
     * This is the movie path: subtitles are looked up for the whole entry, buildVideoEntry
     * resolves the stream, and the result opens the subtitle dialog.
     */
    private void loadAndPlay() {
        loadingDialog.show();
        // Both lookups run on the io thread and the result is delivered on the main thread. Any
        // exception thrown inside map, such as an empty movie.servers, arrives in onError and shows the
        // toast.
        Observable.just(movie)
                .map(entry->MovieSourceRegistry.getSubtitles(entry))
                .map(entry -> buildVideoEntry(entry))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VideoPlayEntry>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registering the subscription lets onDestroy cancel a load that is still
                        // in flight.
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(VideoPlayEntry entry) {
                        // If dismissing the dialog throws, the exception is printed and the
                        // subtitle dialog still opens.
                        try {
                            loadingDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        showSubtitleDialog(entry);
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadingDialog.dismiss();
                        Toast.makeText(DetailsMovieActivity.this, "play error, try again !", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Always streams from the first element of movie.servers; an empty list throws and ends in onError.
     */
    private VideoPlayEntry buildVideoEntry(List<MovieEntry.Subtitle> subtitles) throws Throwable {
        String url=MovieSourceRegistry.getStreamUrl(movie.servers.get(0).link);
        VideoPlayEntry entry=new VideoPlayEntry();
        entry.setUrl(url);
        // The title is taken from the screen's movie; the subtitle list comes from the upstream
        // map.
        entry.setTitle(movie.title);
        entry.setSubtitles(subtitles);
        return entry;
    }


    /**
     * Used for sources other than MovieApiClient. Both movies and series go through
     * buildEpisodeEntry, then the same subtitle dialog.
     */
    private void loadAndPlayRemote() {
        loadingDialog.show();
        Observable.just(movie)
                .map(entry -> buildEpisodeEntry(entry))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VideoPlayEntry>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(VideoPlayEntry entry) {
                        try {
                            loadingDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        showSubtitleDialog(entry);
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadingDialog.dismiss();
                        Toast.makeText(DetailsMovieActivity.this, "play error, try again !", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private VideoPlayEntry buildEpisodeEntry(MovieEntry movieEntry) throws Throwable {
        // The lookup key joins movie.id and the selected episode (the first without a selector) with
        // "&&". movie.episodes must be non-empty or this throws into onError. No subtitles are set
        // on this entry.
        MovieEntry.Episode episode = episodeAdapter != null ? episodeAdapter.getSelectedEpisode() : movie.episodes.get(0);
        // For movie.id "123" and episode.id "5", the lookup key is "123&&5".
        String url = MovieSourceRegistry.getStreamUrl(movie.id+"&&"+episode.id);
        VideoPlayEntry entry=new VideoPlayEntry();
        entry.setUrl(url);
        entry.setTitle(movie.title);
        return entry;
    }


    /**
     * Called only when episodeAdapter is set. The selected episode's link is resolved into a full
     * MovieEntry, and that entry yields the stream and subtitles.
     */
    private void loadEpisodeAndPlay() {
        loadingDialog.show();
        // The selected episode is read on the main thread at tap time, so a selection change made
        // during the load does not affect it.
        Observable.just(episodeAdapter.getSelectedEpisode().link)
                .map(url -> MovieSourceRegistry.getMovieLinks(url))
                .map(movieEntry -> buildVideoEntryFromMovie(movieEntry))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VideoPlayEntry>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(VideoPlayEntry videoPlayEntry) {

                        loadingDialog.dismiss();
                        showSubtitleDialog(videoPlayEntry);
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadingDialog.dismiss();
                        Toast.makeText(DetailsMovieActivity.this, "play error, try again !", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Works only on the episode's resolved entry: its title, its first server and its own subtitle
     * list, never on the screen's movie.
     */
    private static VideoPlayEntry  buildVideoEntryFromMovie(MovieEntry movieEntry) throws Throwable {
        // 读取字幕list
        List<MovieEntry.Subtitle> subtitles = MovieSourceRegistry.getSubtitles(movieEntry);
        String url=MovieSourceRegistry.getStreamUrl(movieEntry.servers.get(0).link);
        VideoPlayEntry entry=new VideoPlayEntry();
        entry.setUrl(url);
        entry.setTitle(movieEntry.title);
        entry.setSubtitles(subtitles);
        return entry;
    }

    /**
     * Shows the episode strip and creates episodeAdapter, which switches play and download to the
     * series path.
     */
    private void showEpisodeSelector() {
        selectorLayout = findViewById(R.id.selector);
        episodesRecycler = findViewById(R.id.episodes);
        selectorLayout.setVisibility(View.VISIBLE);
        episodesRecycler.setAdapter(this.episodeAdapter=new EpisodeAdapter(this::onEpisodeSelected));
        // The list starts with position 0 marked as selected.
        this.episodeAdapter.setEpisodes(this.movie.episodes,0);
        // Adds 8 dp before the first item and after the last one; middle items get no margin. At a
        // density of 2.0 that is 16 px, and a single episode gets both margins.
        episodesRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int itemWidthPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                        DetailsMovieActivity.this.getResources().getDisplayMetrics());
                int itemPosition = parent.getLayoutManager().getPosition(view);
                outRect.left = itemPosition == 0 ? itemWidthPixels : 0;
                outRect.right = itemPosition == parent.getLayoutManager().getItemCount() - 1 ? itemWidthPixels : 0;
            }
        });
        // The seasons background takes the same dominant colour as the rest of the screen.
        findViewById(R.id.seasons_bkg).setBackgroundColor(DominantColor.getDominantColor());
    }

    /**
     * Re-binding the list with the tapped position makes it the selection that the play and
     * download paths read.
     */
    private void onEpisodeSelected(int position) {
        episodeAdapter.setEpisodes(movie.episodes,position);
    }


    private void releaseResources() {
        // Pending loads end here, so their results never reach the destroyed screen, and their
        // loading dialog closes with it.
        disposables.clear();
        loadingDialog.dismiss();
    }

}
