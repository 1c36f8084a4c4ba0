/*
 * Shows search results for one keyword as a three-column poster grid and loads further pages as
 * the user scrolls to the bottom. Each page is fetched from MovieSourceRegistry on an RxJava io
 * thread and delivered on the main thread. There it is appended to movies and the adapter is told
 * about the new range; the page counter advances only when a page returns results. A first-page
 * failure turns the whole view into a tap-to-retry target. Tapping a poster opens
 * DetailsMovieActivity, either with the list entry itself or, for sources other than
 * MovieApiClient, after fetching the full entry by id behind a loading dialog.
 */
package com.movie.mega.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.movie.mega.R;
import com.movie.mega.activity.DetailsMovieActivity;
import com.movie.mega.activity.SearchActivity;
import com.movie.mega.api.MovieSourceRegistry;
import com.movie.mega.api.model.MovieEntry;
import com.movie.mega.api.provider.MovieApiClient;
import com.movie.mega.util.DominantColor;

import dmax.dialog.SpotsDialog;
import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment {

    /**
     * The host activity, cast in onCreate; the fragment must be attached to a SearchActivity,
     * whose loading indicator it toggles.
     */
    private SearchActivity activity;
    private RecyclerView recyclerView;
    private View rootView;
    private MovieAdapter adapter;
    private SpotsDialog loadingDialog;
    private CircularProgressBar progressBar;
    private TextView messageView;
    private String TAG = "HomeFragment";
    /**
     * Set only after a first-page network error; while it is set, tapping the root view clears the
     * message and fetches again.
     */
    private boolean retryPending = false;
    /** True while a page fetch is in flight, so scrolling does not request the same page again. */
    private boolean loading = false;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private String keyword;
    /**
     * Results of all pages in load order; items are only ever appended, so an adapter position
     * keeps pointing at the same movie.
     */
    private List<MovieEntry> movies = new ArrayList<>();

    /**
     * The keyword travels in the arguments bundle so onCreate can read it; creating the fragment
     * any other way leaves getArguments null.
     */
    public static HomeFragment newInstance(String keyword) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putString("keyword", keyword);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = (SearchActivity) getActivity();
        keyword = getArguments().getString("keyword");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home, container, false);

        // Root clicks matter only while retryPending is set; handleMovies also makes the root
        // unclickable once results arrive.
        rootView.setOnClickListener(view -> {
            if (retryPending) {
                retryPending = false;
                hideMessage();
                showLoading();
                loadMovies();
            }
        });
        progressBar = rootView.findViewById(R.id.loading_progress);
        messageView = rootView.findViewById(R.id.tv_message);
        recyclerView = rootView.findViewById(R.id.recycler_view);

        // page < 11 caps fetches made by scrolling. page starts at 1 and rises by one for each
        // non-empty page, so once page 10 has loaded it reads 11 and no further request is made.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!loading && canLoadMore(recyclerView) && page < 11) {
                    activity.setLoadingVisibility(View.VISIBLE);
                    loadMovies();
                }
            }
        });
        // The dialog is built before any fetch, since item taps and onDestroyView both use it.
        initDialog();
        showLoading();
        loadMovies();

        return rootView;
    }

    /**
     * Next page to request; fetchMovies reads it when the io thread runs, not when loadMovies is
     * called.
     */
    private int page = 1;

    private void loadMovies() {
        hideMessage();
        // Cleared in both handleMovies and onError, so a later scroll can request a page again
        // after a failure.
        loading = true;
        // Observable.just with map moves the blocking search onto the io scheduler, and results
        // come back on the main thread for the view updates.
        Observable.just(keyword)
            .map(this::fetchMovies)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<List<MovieEntry>>() {
                @Override
                public void onSubscribe(Disposable d) {
                    disposables.add(d);
                }

                private void handleMovies(List<MovieEntry> result) {
                    loading = false;
                    hideMessage();
                    hideLoading();

                    // A non-empty page advances page; an empty one leaves it as it is, so a later
                    // scroll asks for the same page again.
                    if (result != null && result.size() > 0) {
                        page++;
                        rootView.setClickable(false);
                        // Example: with 20 movies shown and 20 more arriving, startIndex is 20 and
                        // items 20 to 39 are announced as inserted. With startIndex 0 the adapter
                        // does not exist yet, and setupRecyclerView creates it.
                        int startIndex = movies.size();
                        movies.addAll(startIndex, result);

                        if (startIndex > 0) {
                            adapter.notifyItemRangeInserted(startIndex, result.size());
                        } else {
                            setupRecyclerView();
                        }
                    } else if (page <= 1) {
                        hideLoading();
                        showMessage("No results found.");
                    }
                }

                @Override
                public void onNext(List<MovieEntry> result) {
                    handleMovies(result);
                }

                @Override
                public void onError(Throwable e) {
                    loading = false;
                    hideLoading();
                    // Only a first-page failure shows the retry message, since later pages already
                    // have results on screen; for those, only the activity's indicator is hidden.
                    if (page == 1) {
                        showMessage("Network error. Tap to load again.");
                        retryPending = true;
                    } else {
                        activity.setLoadingVisibility(View.GONE);
                    }
                }

                @Override
                public void onComplete() {
                }
            });
    }

    @Override
    public void onDestroyView() {
        // Fetches still running are dropped with the views they would fill, and their loading dialog
        // closes; onCreateView loads again.
        disposables.clear();
        loadingDialog.dismiss();
        super.onDestroyView();
    }

    /**
     * Throws through map, so any search failure reaches onError.
     */
    private List<MovieEntry> fetchMovies(String keyword) throws Throwable {
        return MovieSourceRegistry.searchMovies(keyword, page);
    }

    private void initDialog() {
        loadingDialog = new SpotsDialog(activity);
        loadingDialog.setTitle("LOADING...");
        loadingDialog.setOnKeyListener(this::onDialogKey);
    }

    /**
     * While the dialog is showing, Back is consumed so it cannot dismiss the dialog; a fetch
     * result, an error or onDestroyView dismisses it.
     */
    private boolean onDialogKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return loadingDialog.isShowing();
        }
        return false;
    }

    /**
     * The linear layout manager is replaced right away by a three-column grid in which every item
     * takes one column.
     */
    public void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter = new MovieAdapter());

        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 3);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
    }

    /**
     * Stops the spinner and hides the activity's loading indicator that later-page fetches show.
     */
    public void hideLoading() {
        progressBar.progressiveStop();
        progressBar.setIndeterminate(false);
        activity.setLoadingVisibility(View.GONE);
    }

    /**
     * Clears any message first so the spinner does not appear over the error text.
     */
    public void showLoading() {
        hideMessage();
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

    /**
     * True when the visible extent plus the scrolled offset reaches the content range, which means
     * the list is at its end. Example: range 3000, extent 1000 and offset 2000 give true, while
     * offset 1900 gives false.
     */
    protected boolean canLoadMore(RecyclerView recyclerView) {
        if (recyclerView != null) {
            return (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()) >= recyclerView.computeVerticalScrollRange();
        }
        return false;
    }

    class MovieAdapter extends RecyclerView.Adapter<MovieAdapter.MovieViewHolder> {

        @Override
        public MovieViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MovieViewHolder(LayoutInflater.from(activity).inflate(R.layout.home_item, parent, false));
        }

        @Override
        public void onBindViewHolder(MovieViewHolder holder, int position) {
            Log.e(TAG, "onBindViewHolder");
            holder.title.setText(movies.get(position).title);

            Glide.with(activity)
                .load(movies.get(position).poster)
                .placeholder(R.drawable.icon_default)
                .into(holder.poster);


            // The click takes the bitmap Glide has put into the poster view and passes it, with
            // the accent color, to DominantColor before the details screen opens.
            holder.itemView.setOnClickListener(view -> {
                Bitmap image = ((BitmapDrawable) holder.poster.getDrawable()).getBitmap();
                DominantColor.updateFromBitmap(image, ContextCompat.getColor(view.getContext(), R.color.v3_accent));

                // Entries from MovieApiClient are opened as listed; list entries from other
                // sources are first fetched in full by id.
                if(MovieSourceRegistry.getActiveSource().getClass() == MovieApiClient.class){
                    openDetails(position);
                }
                else
                {
                    fetchAndOpenDetails(position);
                }
            });
        }

        @Override
        public int getItemCount() {
            return movies.size();
        }


        class MovieViewHolder extends RecyclerView.ViewHolder {
            ImageView poster;
            TextView title;
            CardView card;

            public MovieViewHolder(View itemView) {
                super(itemView);
                poster = itemView.findViewById(R.id.bookmark_logo);
                title = itemView.findViewById(R.id.bookmark_title);
                card = itemView.findViewById(R.id.home_card_item);
            }
        }
    }

    /**
     * Passes the list entry itself as the MovieEntry extra, with no network call.
     */
    private void openDetails(int index) {
        Intent intent = new Intent();
        intent.setClass(activity, DetailsMovieActivity.class);
        intent.putExtra("MovieEntry", movies.get(index));
        startActivity(intent);
    }

    /**
     * The dialog covers the fetch and is dismissed on success, on error, or when the view is
     * destroyed.
     */
    private void fetchAndOpenDetails(int index) {
        loadingDialog.show();

        Observable.just(movies.get(index).id)
            .map(MovieSourceRegistry::getMovie)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<MovieEntry>() {

                @Override
                public void onSubscribe(Disposable d) {
                    disposables.add(d);
                }

                private void handleEntry(MovieEntry entry) {
                    loadingDialog.dismiss();
                    // A null entry only closes the dialog and opens nothing.
                    if (entry != null) {
                        // Title and id are copied from the list entry so the details screen shows
                        // them as they appeared in the results.
                        entry.title = movies.get(index).title;
                        entry.id = movies.get(index).id;
                        Intent intent = new Intent();
                        intent.setClass(activity, DetailsMovieActivity.class);
                        intent.putExtra("MovieEntry", entry);
                        startActivity(intent);
                    }
                }

                @Override
                public void onNext(MovieEntry entry) {
                    handleEntry(entry);
                }

                @Override
                public void onError(Throwable e) {
                    // Errors only close the dialog; no message is shown, and the user can tap
                    // again.
                    loadingDialog.dismiss();
                }

                @Override
                public void onComplete() {
                }
            });
    }
}
