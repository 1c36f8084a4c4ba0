/*
 * Lists the playable items of one movie and starts playback of the one chosen. MovieLoadTask loads
 * the details by id, and VideoChaptersAdapter then lists either the servers (type 0) or the
 * episodes (type 1) of that entry. Tapping a server opens showSubtitleDialog. Tapping an episode
 * runs StreamLoadTask to fetch its servers and then showPlayDialog to pick a server and a
 * subtitle. Both dialogs end in launchPlayer, and Google Drive addresses pass through
 * DriveLinkTask first. The fields movie, streamMovie, serverLinks and the selected indexes are
 * written by earlier steps and read by later ones.
 */
package com.movie.mega.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.movie.mega.DebugLog;
import com.movie.mega.DownloadUtils;
import com.movie.mega.R;
import androidx.fragment.app.FragmentActivity;
import com.movie.mega.activity.PlayerActivity;
import com.movie.mega.api.MovieSourceRegistry;
import com.movie.mega.api.model.MovieEntry;

import dmax.dialog.SpotsDialog;
import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VideoListFragment extends Fragment {

    // argument keys for the fragment initialization parameters
    private static final String ARG_MOVIE_ID = "movie_id";
    private static final String ARG_MOVIE_NAME = "movie_name";

    private String movieId;
    private String movieName;

    /**
     * Set when the details load fails; retryLoad reloads only while it is true.
     */
    private boolean loadFailed = false;

    private View rootView;
    private CircularProgressBar progressBar;
    private RecyclerView recyclerView;
    private TextView messageView;

    /**
     * movie is the entry whose rows the list shows. streamMovie is the entry whose subtitles the
     * dialogs load: for a type 0 entry it is the movie itself, set when a row binds; for type 1 it
     * is the result of the last StreamLoadTask.
     */
    private MovieEntry movie = null;
    private MovieEntry streamMovie = null;
    private VideoChaptersAdapter adapter;

    /**
     * Captured once in onCreate and used for dialogs, inflation and for posting work to the UI
     * thread from background tasks.
     */
    private FragmentActivity activity;
    private SpotsDialog loadingDialog;

    /**
     * Indexes last picked in the dialog spinners. selectedSubtitle counts the leading "None"
     * entry, so 0 means no subtitle and n means entry n - 1 of the subtitle list.
     */
    private int selectedServer = 0;
    private int selectedSubtitle = 0;
    /**
     * serverLinks holds the addresses and serverLabels the matching captions, in the same order,
     * for the episode servers from the last StreamLoadTask; serverLinks is replaced only when
     * every address passes the length check.
     */
    private List<String> serverLinks = new ArrayList<>();
    private List<String> serverLabels = new ArrayList<>();

    public VideoListFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     */
    public static VideoListFragment newInstance(String id, String name) {
        // Arguments go through a Bundle so that a fragment rebuilt by the system keeps its id and
        // name.
        VideoListFragment fragment = new VideoListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MOVIE_ID, id);
        args.putString(ARG_MOVIE_NAME, name);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Called once the details have loaded; the new adapter reads movie on each bind, so it must be
     * set before this call.
     */
    public void setupList() {
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new VideoChaptersAdapter();
        recyclerView.setAdapter(adapter);
    }

    public void hideProgress() {
        progressBar.progressiveStop();
        progressBar.setIndeterminate(false);
    }

    public void showProgress() {
        progressBar.setClickable(true);
        progressBar.setIndeterminate(true);
    }

    public void showMessage(String text) {
        messageView.setText(text);
        messageView.setVisibility(View.VISIBLE);
    }

    public void hideMessage() {
        messageView.setVisibility(View.GONE);
    }

    /**
     * Resolves url through MovieSourceRegistry.getStreamUrl on a background thread, then starts
     * PlayerActivity on the UI thread with the extras link, title and subtitle (which may be
     * null). The title joins the movie title and cap, so "Up" with "Server 1 abc 720p" gives "Up
     * Server 1 abc 720p". showProgress runs right after execute, and startPlayer hides the
     * progress once the activity is started.
     */
    private void launchPlayer(String url, String cap, String subUrl) {
        new AsyncTask() {

            protected Object doInBackground(Object[] objects) {
                String link = MovieSourceRegistry.getStreamUrl(url);
                Log.e("PLAY", link);
                Intent it = new Intent();
                it.putExtra("link", link);
                it.putExtra("title", movie.title + " " + cap);
                it.putExtra("subtitle", subUrl);
                it.setClass(activity, PlayerActivity.class);
                activity.runOnUiThread(() -> startPlayer(it));
                return null;
            }

            private void startPlayer(Intent it) {
                startActivity(it);
                hideProgress();
            }
        }.execute();
        showProgress();
    }

    /**
     * Loads the subtitles of streamMovie off the main thread, then shows a dialog with one spinner
     * over serverList and one over the subtitle labels. No dialog appears when serverList is null
     * or empty.
     */
    public void showPlayDialog(String title, List<String> serverList) {
        new AsyncTask<Void, Void, List<MovieEntry.Subtitle>>() {

            protected List<MovieEntry.Subtitle> doInBackground(Void... voids) {

                return MovieSourceRegistry.getSubtitles( streamMovie);
            }

            protected void onPostExecute(List<MovieEntry.Subtitle> subtitles) {
                // Builds the dialog from the subtitles that were loaded, which may be null.
                activity.runOnUiThread(() -> buildDialog(serverList, subtitles, title));
            }

            private void buildDialog(List<String> serverList, List<MovieEntry.Subtitle> subtitles, String title) {
                if (serverList == null)
                    return;

                if (serverList.size() <= 0)
                    return;

                // Resets the server index so that a choice from an earlier dialog does not carry
                // over; 0 matches the spinner's initial selection.
                selectedServer = 0;

                // "None" comes first and then each subtitle label in order, so spinner index i
                // maps to subtitles entry i - 1.
                List<String> subList = new ArrayList<>();
                subList.add("None");
                if (subtitles != null)
                    for (int i = 0; i < subtitles.size(); i++)
                        subList.add(subtitles.get(i).label);

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                LayoutInflater inflater = activity.getLayoutInflater();
                View view = inflater.inflate(R.layout.dialog_playvideo, null);
                builder.setView(view);

                Spinner spinnerServer = view.findViewById(R.id.spinner_server);
                Spinner spinnerSubtitle = view.findViewById(R.id.spinner_subtitle);
                Button confirm = view.findViewById(R.id.dialog_confirm);
                Button cancel = view.findViewById(R.id.dialog_cancel);

                ArrayAdapter arrayAdapter = new ArrayAdapter(activity, android.R.layout.simple_spinner_dropdown_item, serverList);
                spinnerServer.setAdapter(arrayAdapter);
                spinnerServer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        selectedServer = i;
                    }

                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });

                arrayAdapter = new ArrayAdapter(activity, android.R.layout.simple_spinner_dropdown_item, subList);
                spinnerSubtitle.setAdapter(arrayAdapter);
                spinnerSubtitle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        selectedSubtitle = i;
                    }

                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });

                // The buttons are wired after show so that their handlers can dismiss the dialog
                // instance that show returns.
                Dialog dialog = builder.show();
                confirm.setOnClickListener(view1 -> onConfirm(dialog, title, subtitles, view1));
                cancel.setOnClickListener(view1 -> onCancel(dialog, view1));
            }

            private void onConfirm(Dialog dialog, String title, List<MovieEntry.Subtitle> subtitles, View view1) {
                dialog.dismiss();
                // selectedServer indexes serverLinks, which was filled in the same order as the
                // labels shown in the spinner.
                String url = serverLinks.get(selectedServer);
                // Drive addresses go to DriveLinkTask and play without a subtitle. Otherwise, a
                // picked subtitle is found by spinner index minus one, so index 2 plays
                // subtitles.get(1) with the chosen server.
                if (url.contains("https://drive.google.com/")) {
                    DriveLinkTask task = new DriveLinkTask(url, title);
                    task.execute();
                } else if (subtitles != null && subtitles.size() > 0 && selectedSubtitle > 0) {
                    launchPlayer(url, title, subtitles.get(selectedSubtitle - 1).url);
                } else
                    launchPlayer(url, title, null);
            }

            private void onCancel(Dialog dialog, View view1) {
                dialog.dismiss();
            }
        }.execute();
    }

    /**
     * Used for a type 0 server row: the address is already known, so the server row of the shared
     * layout is hidden and only a subtitle is chosen before link is played.
     */
    public void showSubtitleDialog(String title, String link) {
        new AsyncTask<Void, Void, List<MovieEntry.Subtitle>>() {

            private void showLoading() {
                loadingDialog.show();
            }

            protected List<MovieEntry.Subtitle> doInBackground(Void... voids) {
                // doInBackground runs off the UI thread, so showing the loading dialog is posted
                // to it; buildDialog dismisses the dialog again.
                activity.runOnUiThread(() -> showLoading());
                return MovieSourceRegistry.getSubtitles(streamMovie);
            }

            @Override
            protected void onPostExecute(List<MovieEntry.Subtitle> o) {
                activity.runOnUiThread(() -> buildDialog(o, link, title));
            }

            private void buildDialog(List<MovieEntry.Subtitle> subtitles, String link, String title) {
                // Closes the loading dialog, which both playChapter and doInBackground showed,
                // before the choice dialog opens.
                loadingDialog.dismiss();

                List<String> subList = new ArrayList<>();
                subList.add("None");
                if (subtitles != null)
                    for (int i = 0; i < subtitles.size(); i++)
                        subList.add(subtitles.get(i).label);

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setNegativeButton("Cancel", (dialog1, which) -> cancelDialog(dialog1, which));
                builder.setPositiveButton("Play", (dialogInterface, i) -> confirmPlay(link, title, subtitles, dialogInterface, i));

                LayoutInflater inflater = activity.getLayoutInflater();
                View view = inflater.inflate(R.layout.dialog_playvideo, null);
                TextView txt_server = view.findViewById(R.id.textview_server);
                Spinner spinnerServer = view.findViewById(R.id.spinner_server);
                // Reuses the play dialog layout with its server label and spinner hidden.
                txt_server.setVisibility(View.GONE);
                spinnerServer.setVisibility(View.GONE);
                Spinner spinnerSubtitle = view.findViewById(R.id.spinner_subtitle);

                ArrayAdapter arrayAdapter = new ArrayAdapter(activity, android.R.layout.simple_spinner_dropdown_item, subList);
                spinnerSubtitle.setAdapter(arrayAdapter);
                spinnerSubtitle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        selectedSubtitle = i;
                    }

                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });
                builder.setView(view);

                builder.show();
            }

            private void cancelDialog(DialogInterface dialog1, int which) {
                dialog1.dismiss();
            }

            private void confirmPlay(String link, String title, List<MovieEntry.Subtitle> subtitles, DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // Uses the same choice as the confirm button of showPlayDialog: Drive addresses
                // first, then the subtitle at selectedSubtitle - 1 when one other than "None" is
                // picked.
                if (link.contains("https://drive.google.com/")) {
                    DriveLinkTask task = new DriveLinkTask(link, title);
                    task.execute();
                } else if (subtitles != null && subtitles.size() > 0 && selectedSubtitle > 0) {
                    launchPlayer(link, title, subtitles.get(selectedSubtitle - 1).url);
                } else
                    launchPlayer(link, title, null);
            }
        }.execute();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity is read once here; the tasks and dialogs below use this stored reference.
        activity = getActivity();
        if (getArguments() != null) {
            movieId = getArguments().getString(ARG_MOVIE_ID);
            movieName = getArguments().getString(ARG_MOVIE_NAME);
        }
        loadingDialog = new SpotsDialog(activity);
        loadingDialog.setTitle("LOADING...");
        // Consumes Back while the loading dialog is showing, so the user cannot close it that way;
        // other keys, and Back on a hidden dialog, pass through.
        loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    if (loadingDialog.isShowing())
                        return true;
                }
                return false;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_video_list, container, false);
        // Taps on the root retry a failed details load; onMovieLoaded turns clicks off once the
        // details arrive.
        rootView.setOnClickListener(view -> retryLoad(view));
        progressBar = rootView.findViewById(R.id.loading_progress);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        messageView = rootView.findViewById(R.id.tv_message);
        MovieLoadTask task = new MovieLoadTask();
        // The first load and every retry pass movieId itself.
        task.execute(movieId);
        return rootView;
    }

    private void retryLoad(View view) {
        // Clearing the flag first keeps repeated taps from starting more loads while one is
        // running.
        if (loadFailed) {
            loadFailed = false;
            hideMessage();
            showProgress();
            //fetch films from api
            MovieLoadTask task = new MovieLoadTask();
            task.execute(movieId);
        }
    }

    /**
     * Builds rows from movie; getItemCount gives 0 while movie is null, so no row binds before the
     * details load.
     */
    class VideoChaptersAdapter extends RecyclerView.Adapter<VideoChaptersAdapter.ChapterViewHolder> {
        @Override
        public ChapterViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return createHolder(viewGroup, viewType);
        }

        public ChapterViewHolder createHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(activity).inflate(R.layout.video_chapters_item, viewGroup, false);
            ChapterViewHolder holder = new ChapterViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(ChapterViewHolder holder, int position) {
            bindHolder(holder, position);
        }

        public void bindHolder(ChapterViewHolder holder, int position) {
            // For type 0 each row is one server of the movie and leads to the subtitle dialog. For
            // type 1 each row is an episode whose servers load on tap. Other types bind no text or
            // listener.
            if (movie.type == 0) {
                streamMovie = movie;
                // Captions are numbered from 1: position 0 with the name "abc" and the quality
                // "720p" gives "Server 1 abc 720p".
                String title = String.format(Locale.US, "Server %d %s %s", position + 1, movie.servers.get(position).name,
                        movie.servers.get(position).quality);
                String url = movie.servers.get(position).link;
                holder.titleView.setText(title);
                holder.itemView.setOnClickListener(view -> {
                    playChapter(title, url, view);
                });
            } else if (movie.type == 1) {
                String title = movie.episodes.get(position).name;
                String url = movie.episodes.get(position).link;
                holder.titleView.setText(title);
                holder.itemView.setOnClickListener(view -> {
                    loadStream(url, view);
                });
            }
        }

        /**
         * The loading dialog shown here is shown again and later dismissed inside
         * showSubtitleDialog.
         */
        private void playChapter(String title, String url, View view) {
            //show loading dialog
            activity.runOnUiThread(() -> showLoadingDialog());
            showSubtitleDialog(title, url);
        }

        private void showLoadingDialog() {
            loadingDialog.show();
        }

        private void loadStream(String url, View view) {
            //show loading dialog
            activity.runOnUiThread(() -> showLoadingIndicator());
            //get stream info
            StreamLoadTask task = new StreamLoadTask();
            task.execute(url);
        }

        private void showLoadingIndicator() {
            loadingDialog.show();
        }

        @Override
        public int getItemCount() {
            // The row count follows the same type switch as bindHolder; a null movie or any other
            // type gives an empty list.
            if (movie != null) {
                if (movie.type == 1)
                    return movie.episodes.size();
                else if (movie.type == 0)
                    return movie.servers.size();
            }
            return 0;
        }

        class ChapterViewHolder extends RecyclerView.ViewHolder {
            ImageView thumbnail;
            TextView titleView;
            CardView cardView;

            public ChapterViewHolder(View view) {
                super(view);
                thumbnail = view.findViewById(R.id.bookmark_logo);
                titleView = view.findViewById(R.id.video_title);
                cardView = view.findViewById(R.id.home_card_item);
            }
        }
    }

    // AsyncTask ============================================================================

    private class StreamLoadTask extends AsyncTask<String, Integer, MovieEntry> {
        /**
         * Never assigned in this class, so showPlayDialog receives an empty string as the caption
         * for episode playback.
         */
        String title = "";

        protected MovieEntry doInBackground(String[] strings) {
            // Fetches the servers of one episode from the address bound to its row.
            return MovieSourceRegistry.getMovieLinks(strings[0]);
        }

        @Override
        protected void onPostExecute(MovieEntry o) {
            onLinksLoaded(o);
        }

        protected void onLinksLoaded(MovieEntry o) {
            super.onPostExecute(o);

            // Both calls are posted to the UI thread; hide keeps the dialog object so that later
            // show calls can reuse it.
            activity.runOnUiThread(() -> hideLoadingDialog());
            activity.runOnUiThread(() -> hideMessage());

            // streamMovie is replaced even when the result is null, and the next subtitle lookup
            // uses it.
            streamMovie = o;
            if (o == null) {
                loadFailed = true;
                activity.runOnUiThread(() -> hideProgress());
                showMessage("Network error or not available.");
            } else {
                List<String> tempList = new ArrayList<>();
                serverLabels.clear();

                // Each server needs an address longer than 20 characters. At the first one that
                // fails, a toast is shown and the method returns before serverLinks is replaced.
                for (int i = 0; i < o.servers.size(); i++) {
                    String url = o.servers.get(i).link;
                    tempList.add(url);
                    serverLabels.add(String.format(Locale.US, "Server %d %s %s", i + 1, o.servers.get(i).name,
                            o.servers.get(i).quality));
                    if (url == null || url.length() <= 20) {
                        Toast.makeText(activity, "No have stream.", Toast.LENGTH_SHORT).show();
                        loadingDialog.dismiss();
                        return;
                    }
                }

                // With no servers the list stays empty and the same toast appears; otherwise the
                // new addresses become serverLinks before the dialog indexes into them.
                if (tempList.isEmpty() || tempList.get(0) == null || tempList.get(0).length() <= 20) {
                    Toast.makeText(activity, "No have stream.", Toast.LENGTH_SHORT).show();
                } else {
                    serverLinks = tempList;
                    showPlayDialog(title, serverLabels);
                }
                loadingDialog.dismiss();
            }
        }

        private void hideLoadingDialog() {
            loadingDialog.hide();
        }
    }

    /**
     * Loads the details for the id given to execute; the result either fills the list or arms the
     * tap-to-retry message.
     */
    private class MovieLoadTask extends AsyncTask<String, Integer, MovieEntry> {
        @Override
        protected MovieEntry doInBackground(String[] strings) {
            return fetchMovie(strings);
        }

        @Override
        protected void onPostExecute(MovieEntry o) {
            onMovieLoaded(o);
        }

        /**
         * On success the root stops taking clicks and the list is built from the new movie; on
         * null, loadFailed is set so that a tap reloads.
         */
        protected void onMovieLoaded(MovieEntry o) {
            super.onPostExecute(o);
            if (o == null) {
                loadFailed = true;
                hideProgress();
                showMessage("Network error. Tap to load again.");
            } else {
                rootView.setClickable(false);
                hideProgress();
                movie = o;
                setupList();
            }
        }

        protected MovieEntry fetchMovie(String[] item_id) {
            // fetchMovie runs on the background thread, so showProgress is posted to the UI
            // thread.
            activity.runOnUiThread(() -> showProgress());
            return MovieSourceRegistry.getMovieDetails(item_id[0]);
        }
    }

    /**
     * Resolves a Google Drive address through DownloadUtils in the background, then starts
     * playback of the result without a subtitle.
     */
    private class DriveLinkTask extends AsyncTask<String, String, Boolean> {
        String title;
        String driveLink;
        String url;

        public DriveLinkTask(String url, String title) {
            this.title = title;
            this.url = url;
        }

        @Override
        protected Boolean doInBackground(String... arg0) {
            driveLink = DownloadUtils.getVideoDriveLink(url);
            // Always returns true; the resolved address is passed on in driveLink.
            return true;
        }

        protected void onLinkResolved(Boolean result) {
            DebugLog.logDebug("LoadingVideo", "li=" + driveLink);
            // driveLink is passed on as returned by getVideoDriveLink; launchPlayer then resolves it once
            // more through MovieSourceRegistry.
            launchPlayer(driveLink, title, null);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onLinkResolved(result);
        }

        @Override
        protected void onCancelled() {
            DebugLog.logDebug("LoadingVideo", "onCancelled");
            super.onCancelled();
        }
    }
}
