/*
 * Shows the details of one movie, fetched by its id from MovieSourceRegistry on an RxJava io
 * thread and bound into text views on the main thread. onCreate reads the id and display name from
 * the arguments that newInstance stores. onCreateView finds the views and starts the first load,
 * and later loads come only from tapping the root view after a failure. The loadFailed flag links
 * both failure paths to retryLoad. The CompositeDisposable holds each load's subscription so that
 * onDestroyView can drop it together with the views.
 */
package com.movie.mega.fragment;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.movie.mega.R;
import com.movie.mega.api.MovieSourceRegistry;
import com.movie.mega.api.model.MovieEntry;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class MovieInfoFragment extends Fragment {

    private View rootView;
    private RelativeLayout infoLayout;
    private ImageView poster;
    private TextView titleView;
    private TextView statusView;
    private TextView yearView;
    private TextView imdbView;
    private TextView synopsisView;
    private TextView genreView;
    private CircularProgressBar progressBar;
    private TextView messageView;

    /**
     * Set by either failure path and cleared by retryLoad before it reloads; while it is false,
     * taps on the root view do nothing.
     */
    private boolean loadFailed = false;
    /**
     * Collects the subscription of each load; clear disposes them but keeps the container usable,
     * so loads started after a new onCreateView can still be added.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    // argument keys for the fragment initialization parameters
    private static final String ARG_MOVIE_ID = "movie_id";
    private static final String ARG_MOVIE_NAME = "movie_name";

    /**
     * Read from the arguments in onCreate: movieId is the lookup key for the load, and movieName
     * is what the title view shows, so the loaded entry's own title is not displayed.
     */
    private String movieId;
    private String movieName;

    public MovieInfoFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     */
    public static MovieInfoFragment newInstance(String id, String name) {
        MovieInfoFragment fragment = new MovieInfoFragment();

        // The values travel in the argument Bundle, so a fragment that the system recreates
        // through the empty constructor still finds them in onCreate.
        Bundle args = new Bundle();
        args.putString(ARG_MOVIE_ID, id);
        args.putString(ARG_MOVIE_NAME, name);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            movieId = getArguments().getString(ARG_MOVIE_ID);
            movieName = getArguments().getString(ARG_MOVIE_NAME);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_films_info, container, false);
        // Tapping anywhere on the root calls retryLoad; a successful bind turns clickability off
        // again.
        rootView.setOnClickListener(view -> retryLoad(view));
        infoLayout = rootView.findViewById(R.id.info_layout);
        poster = rootView.findViewById(R.id.iv_poster);
        titleView = rootView.findViewById(R.id.tv_title);
        statusView = rootView.findViewById(R.id.tv_status);
        yearView = rootView.findViewById(R.id.tv_year);
        imdbView = rootView.findViewById(R.id.tv_imdb);
        genreView = rootView.findViewById(R.id.tv_genre);
        synopsisView = rootView.findViewById(R.id.tv_synopsis);
        // Lets a long synopsis scroll inside its own TextView instead of being cut off.
        synopsisView.setMovementMethod(ScrollingMovementMethod.getInstance());

        progressBar = rootView.findViewById(R.id.loading_progress);
        messageView = rootView.findViewById(R.id.tv_message);

        loadMovieInfo();

        return rootView;
    }

    private void retryLoad(View view) {
        // Clearing the flag before reloading means further taps made during the load start no
        // second request.
        if (loadFailed) {
            loadFailed = false;
            hideMessage();
            showProgress();
            //fetch films from api
            loadMovieInfo();
        }
    }

    private void loadMovieInfo() {
        // getMovie runs on an io thread and the result is delivered on the main thread, the only
        // thread that may touch the views; an exception thrown by getMovie arrives in onError.
        Observable.just(movieId)
                .map(MovieSourceRegistry::getMovie)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MovieEntry>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registering the subscription lets onDestroyView cancel a load that
                        // outlives the views it would fill.
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(MovieEntry movieEntry) {
                        bindMovie(movieEntry);
                    }

                    public void bindMovie(MovieEntry movie) {
                        if (movie == null) {
                            loadFailed = true;
                            hideProgress();
                            showMessage("Network error. Tap to load again.");
                        } else {
                            hideProgress();
                            rootView.setClickable(false);
                            infoLayout.setVisibility(View.VISIBLE);
                            // The name may carry HTML, so fromHtml turns it into plain text and
                            // any newlines left are removed; for example "A&amp;B" is shown as
                            // "A&B" on one line.
                            titleView.setText(Html.fromHtml(movieName).toString().replaceAll("\\n", ""));
                            genreView.setText(movie.genres);
                            statusView.setText(movie.status);
                            yearView.setText(movie.year);
                            imdbView.setText(movie.imdb);
                            // The two-argument fromHtml exists from API 24; older devices use the
                            // one-argument form.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                synopsisView.setText(Html.fromHtml(movie.description, Html.FROM_HTML_MODE_LEGACY));
                            } else {
                                synopsisView.setText(Html.fromHtml(movie.description));
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideMessage();
                        hideProgress();
                        showMessage("Network error. Tap to load again.");
                        loadFailed = true;
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void onDestroyView() {
        // A load still running is dropped with the views it would fill; onCreateView loads again.
        disposables.clear();
        super.onDestroyView();
    }

    private void hideProgress() {
        progressBar.progressiveStop();
        progressBar.setIndeterminate(false);
    }

    private void showProgress() {
        progressBar.setClickable(true);
        progressBar.setIndeterminate(true);
    }

    private void showMessage(String text) {
        messageView.setText(text);
        messageView.setVisibility(View.VISIBLE);
    }

    private void hideMessage() {
        messageView.setVisibility(View.GONE);
    }
}
