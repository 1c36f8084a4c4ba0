/*
 * Shows a paged grid of movies or shows fetched from the active movie source, optionally limited
 * to a genre, and opens details for a tapped item. newInstance packs tag, type and genres into
 * arguments that onCreate reads back; onCreateView sets up the views and starts the first
 * loadMovies. Each load runs fetchMovies with the current page on an I/O thread and returns to the
 * main thread, where results are appended to the shared movies list and page advances. Reaching
 * the bottom of the list requests the next page, guarded by the loading flag, and a failed first
 * page arms tap-to-retry on the root view. Tapping an item either opens the stored entry or first
 * fetches the full entry, depending on which source class is active.
 */
package com.movie.mega.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.movie.checkin.CheckInManager;
import com.movie.mega.App;
import com.movie.mega.BuildConfig;
import com.movie.mega.R;
import com.movie.mega.activity.DetailsMovieActivity;
import com.movie.mega.activity.MainActivity;
import com.movie.mega.api.MovieSourceRegistry;
import com.movie.mega.api.model.MovieEntry;
import com.movie.mega.api.provider.MovieApiClient;
import com.movie.mega.prefs.PlaybackFlags;
import com.movie.mega.util.DominantColor;
import com.movie.mega.util.SecurityChecker;

import dmax.dialog.SpotsDialog;
import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class IndexFragment extends Fragment
{
    /**
     * onCreate reads these three keys back out of the arguments bundle, so the fragment is meant
     * to be built through this method.
     */
    public static IndexFragment newInstance(String type,String tag,String genres) {
        IndexFragment indexFragment = new IndexFragment();
        Bundle args = new Bundle();
        args.putString("tag", tag);
        args.putString("type", type);
        args.putString("genres", genres);
        indexFragment.setArguments(args);
        return indexFragment;
    }

    class IndexAdapter extends RecyclerView.Adapter<IndexAdapter.IndexViewHolder> {
        class IndexViewHolder extends RecyclerView.ViewHolder {
            CardView cardView;
            ImageView posterView;
            TextView titleView;

            public IndexViewHolder(@NonNull View itemView) {
                super(itemView);
                posterView = itemView.findViewById(R.id.bookmark_logo);
                titleView = itemView.findViewById(R.id.bookmark_title);
                cardView = itemView.findViewById(R.id.home_card_item);
            }
        }

        @NonNull
        @Override
        public IndexViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new IndexViewHolder(LayoutInflater.from(activity).inflate(R.layout.home_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull IndexViewHolder holder, int position) {
            Log.e(TAG, "onBindViewHolder");

            Glide.with(activity)
                    .load(movies.get(position).poster)
                    .placeholder(R.drawable.icon_default)
                    .into(holder.posterView);

            // HTML entities in the title become plain text and newlines are stripped so the cell
            // title stays on one line.
            holder.titleView.setText(Html.fromHtml(movies.get(position).title).toString().replaceAll("\\n", ""));
            holder.itemView.setOnClickListener(view -> {
                DominantColor.updateFromBitmap(((BitmapDrawable) holder.posterView.getDrawable()).getBitmap(), ContextCompat.getColor(view.getContext(), R.color.v3_accent));
                // The branch depends on the exact runtime class of the active source: only
                // MovieApiClient opens the list entry as it is, and any other class, a subclass
                // included, fetches the full entry by id first.
                if (MovieSourceRegistry.getActiveSource().getClass() == MovieApiClient.class)
                    openLocalMovie(position);
                else
                    openRemoteMovie(position);
            });
        }

        @Override
        public int getItemCount() {
            return movies.size();
        }
    }

    private CircularProgressBar progressBar;
    private FloatingActionButton fab;
    private String TAG = "IndexFragment";
    private MainActivity activity;
    private RecyclerView recyclerView;
    private TextView messageView;
    private String tag,type,genres;
    /**
     * Set only when the first page fails; the root view's click listener checks it, so taps retry
     * only in that state.
     */
    private boolean retryPending = false;
    /** True while a page fetch is in flight, so scrolling does not request the same page again. */
    private boolean loading = false;
    private View rootView;
    private IndexAdapter adapter;
    private List<MovieEntry> movies = new ArrayList<>();
    private SpotsDialog loadingDialog;
    /**
     * Next page to request; it starts at 1 and advances only after a non-empty result, so a failed
     * page is requested again on the next attempt.
     */
    private int page = 1;
    private Animation slideAnimation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (MainActivity)getActivity();

        // tag decides movies versus shows in loadMovies, and genres selects filtered or unfiltered
        // calls in fetchMovies.
        tag = getArguments().getString("tag");
        type = getArguments().getString("type");
        genres = getArguments().getString("genres");
    }

    private void updateFabVisibility() {
        // Debug builds always show the button, skipping every flag check below.
        if (BuildConfig.BUILD_TYPE.equals("debug")) {
            fab.setVisibility(View.VISIBLE);
            return;
        }
        // Other builds show it only when logging is on, debug mode is off and the loaded params
        // config enables both video and download.
        if (PlaybackFlags.loggingEnabled && !PlaybackFlags.debugEnabled
                && SecurityChecker.loadParamsConfig().isEnabledVideo()
                && SecurityChecker.loadParamsConfig().isEnabledDownload()) {
            fab.setVisibility(View.VISIBLE);
        } else {
            fab.setVisibility(View.GONE);
        }
    }

    private void setupFab() {
        fab = rootView.findViewById(R.id.floatingActionButton);
        // The button slides up from 500 pixels below its place over 1.5 seconds, plays once, and
        // fillAfter keeps it at its final position.
        slideAnimation = new TranslateAnimation(0f, 0f, 500.0f, 0f);
        slideAnimation.setDuration(1500);
        slideAnimation.setRepeatCount(0);
        slideAnimation.setFillAfter(true);
        fab.startAnimation(slideAnimation);
        // The check-in manager takes over the button; when it builds its dialog, the dialog is
        // stored on the activity and an open event is logged.
        CheckInManager.getInstance(App.getInstance()).bindCheckInButton(fab, activity);
        CheckInManager.getInstance(App.getInstance()).setBuildListener(checkinDialog -> {
            activity.checkinDialog = checkinDialog;
            App.getInstance().logEvent("check-in-dialog-opened", null);
        });
        // Visibility is decided after the animation starts, so the button can still end up hidden.
        updateFabVisibility();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_home,container,false);
        // Setting a listener makes the root clickable; it acts only when retryPending is set,
        // clears it and restarts the first-page load, and a successful load later turns clicking
        // off again.
        rootView.setOnClickListener(view -> {
            if(retryPending){
                retryPending = false;
                hideMessage();
                showProgress();
                loadMovies();
            }
        });

        progressBar = rootView.findViewById(R.id.loading_progress);
        messageView = rootView.findViewById(R.id.tv_message);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (isAtBottom(recyclerView)) {
                    // At most ten pages load: page starts at 1 and grows after each success, so
                    // once page 10 has loaded it is 11 and further bottom scrolls only show the
                    // hint toast.
                    if (page < 11) {
                        // Without this check every scroll event at the bottom would start another
                        // request for the same page.
                        if (!loading) {
                            activity.setLoadingVisibility(View.VISIBLE);
                            loadMovies();
                        }
                    } else
                        Toast.makeText(activity, "Use search and filters for find more movies", Toast.LENGTH_SHORT).show();
                }
            }
        });
        setupLoadingDialog();
        setupFab();
        showProgress();
        loadMovies();

        return rootView;
    }

    public void loadMovies()
    {
        hideMessage();
        loading = true;

        // This local type, derived from tag, shadows the type field: a tag of movie asks for
        // movies and any other tag asks for tvshow.
        String type = tag.equals("movie") ? "movie" : "tvshow";
        // fetchMovies runs on the RxJava I/O scheduler and its result is delivered on the main
        // thread, where views and the movies list are touched.
        Observable.just(type).map(s -> fetchMovies(s)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<MovieEntry>>() {
            public void onSubscribe(Disposable d) {
            }

            public void onNext(List<MovieEntry> movieEntries) {
                showMovies(movieEntries);
            }

            public void showMovies(List<MovieEntry> movieEntries) {
                loading = false;
                // A null or empty page counts as a failure: page is not advanced, a failed first
                // page shows the retry message, and later pages only show a toast.
                if (movieEntries == null || movieEntries.size() <= 0) {
                    if (page == 1) {
                        hideMessage();
                        hideProgress();
                        showMessage("Network error. Tap to load again.");
                        retryPending = true;
                    } else {
                        hideProgress();
                        Toast.makeText(activity, "Network error.", Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                page++;
                rootView.setClickable(false);
                hideMessage();
                hideProgress();

                // Example: with 20 movies shown and 20 new ones, start is 20 and rows 20 to 39 are
                // announced as inserted; with none shown yet, the recycler view and its adapter
                // are built instead.
                int start = movies.size();

                movies.addAll(movies.size(), movieEntries);

                if(start > 0){
                    adapter.notifyItemRangeInserted(start, movieEntries.size());

                }
                else
                    setupRecyclerView();
            }

            // An error thrown while fetching gets the same handling as an empty result, including
            // clearing loading so a later scroll can try again.
            public void onError(Throwable e) {
                loading = false;
                if (page == 1) {
                    hideMessage();
                    hideProgress();
                    showMessage("Network error. Tap to load again.");
                    retryPending = true;
                } else {
                    hideProgress();
                    Toast.makeText(activity, "Network error.", Toast.LENGTH_SHORT).show();
                }
            }

            public void onComplete() {
            }
        });
    }

    private List<MovieEntry> fetchMovies(String type) throws Throwable
    {
        // A genres value of "-1" selects the calls that take only the page; any other value is
        // passed along with the page to the genre calls.
        if(genres.equals("-1"))
        {
            if (type.equals("movie"))
                return MovieSourceRegistry.getMovieList(page);
            else
                return MovieSourceRegistry.getPopularMovies(page);
        }
        else
        {
            if (type.equals("movie"))
                return MovieSourceRegistry.browseMovies(genres, page);
            else
                return MovieSourceRegistry.searchByGenre(genres, page);
        }
    }

    public void setupRecyclerView() {
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(activity);

        recyclerView.setLayoutManager(mLinearLayoutManager);
        adapter = new IndexAdapter();
        recyclerView.setAdapter(adapter);
        // This three-column grid, with every item taking one column, replaces the linear manager
        // set above and is the layout in effect.
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
    }

    public void hideProgress() {
        progressBar.progressiveStop();
        progressBar.setIndeterminate(false);
        // Also hides the activity's own loading indicator, which the scroll listener shows before
        // a next-page load.
        activity.setLoadingVisibility(View.GONE);
    }

    public void showProgress() {
        progressBar.setClickable(true);
        progressBar.setIndeterminate(true);
    }

    public void showMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
    }

    public void hideMessage() {
        messageView.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The button is hidden whenever the fragment leaves the foreground; onResume recomputes
        // whether it should return.
        fab.setVisibility(View.GONE);
    }

    @Override
    public void onStop() {
        super.onStop();
        fab.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateFabVisibility();
    }

    protected boolean isAtBottom(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return false;
        }
        // The bottom is reached when the visible extent plus the scrolled offset covers the whole
        // range, e.g. extent 1000 plus offset 2000 against a range of 3000.
        if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange()) {
            return true;
        }
        return false;
    }

    private void setupLoadingDialog() {
        this.loadingDialog = new SpotsDialog(activity);
        this.loadingDialog.setTitle("LOADING...");
        this.loadingDialog.setOnKeyListener((di, i, event) -> {
            // Back is consumed while the dialog is showing, so it cannot dismiss the dialog during
            // a fetch.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
                return this.loadingDialog.isShowing();
            return false;
        });
    }

    private void openLocalMovie(final int position) {
        Intent intent = new Intent();
        intent.setClass(activity, DetailsMovieActivity.class);
        intent.putExtra("MovieEntry", movies.get(position));
        startActivity(intent);
    }

    private void openRemoteMovie(final int position) {
        // The dialog stays up while the full entry loads and is dismissed on both success and
        // error.
        loadingDialog.show();
        Observable.just(movies.get(position).id).map(v -> MovieSourceRegistry.getMovie(v)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<MovieEntry>() {

            public void onSubscribe(Disposable d) {
            }

            public void onNext(MovieEntry movieEntry) {
                showDetails(movieEntry);

            }

            public void showDetails(MovieEntry movieEntry) {
                loadingDialog.dismiss();
                if (movieEntry != null) {
                    // The list item's title and id are written over the fetched entry's own before
                    // it is passed on, so the details screen shows the same title as the grid.
                    movieEntry.title = movies.get(position).title;
                    movieEntry.id = movies.get(position).id;
                    Intent intent = new Intent();
                    intent.setClass(activity, DetailsMovieActivity.class);
                    intent.putExtra("MovieEntry", movieEntry);
                    startActivity(intent);
                    return;
                }

            }

            public void onError(Throwable e) {
                // On error the dialog is dismissed and no screen is opened.
                loadingDialog.dismiss();
            }

            public void onComplete() {
            }
        });
    }
}
