/*
 * Shows the movies saved in the local Favourites table as a three-column grid of poster cards, and
 * opens the details screen for a tapped card. Each time the fragment resumes, loadFavourites reads
 * every row, parses its JSON into a MovieEntry, refills the shared movies list and rebuilds the
 * adapter through setupRecyclerView. The adapter reads that same list by position, so the list has
 * to be filled before the adapter binds. onCreate stores the hosting MainActivity, which is later
 * used for inflating cells, loading images and opening the database helper.
 */
package com.movie.mega.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.google.gson.Gson;
import com.movie.mega.FavouritesDbHelper;
import com.movie.mega.R;
import com.movie.mega.activity.DetailsMovieActivity;
import com.movie.mega.activity.MainActivity;
import com.movie.mega.api.model.MovieEntry;
import com.movie.mega.util.DominantColor;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;
import java.util.List;

public class FavouritesFragment extends Fragment {

    /**
     * Binds the fragment's movies list directly, so its size and contents always follow whatever
     * loadFavourites last wrote there.
     */
    class FavouritesAdapter extends RecyclerView.Adapter<FavouritesAdapter.FavouriteViewHolder>
    {
        class FavouriteViewHolder extends RecyclerView.ViewHolder
        {
            CardView cardView;
            ImageView posterView;
            TextView titleView;

            public FavouriteViewHolder(@NonNull View itemView)
            {
                super(itemView);
                posterView = itemView.findViewById(R.id.bookmark_logo);
                titleView = itemView.findViewById(R.id.bookmark_title);
                cardView = itemView.findViewById(R.id.home_card_item);
            }
        }

        @NonNull
        @Override
        public FavouriteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each cell is inflated from the shared home_item layout without attaching it, because
            // RecyclerView attaches it itself.
            return new FavouriteViewHolder(LayoutInflater.from(activity).inflate(R.layout.home_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull FavouriteViewHolder holder, int position)
        {
            Log.e("FavouritesFragment", "onBindViewHolder");

            // Glide shows the default icon until the poster loads into the reused image view.
            Glide.with(activity)
                    .load(movies.get(position).poster)
                    .placeholder(R.drawable.icon_default)
                    .into(holder.posterView);

            // The title is parsed as HTML to turn entities into plain text, then every newline is
            // removed so the cell title stays on one line.
            holder.titleView.setText(Html.fromHtml(movies.get(position).title).toString().replaceAll("\\n",""));
            holder.itemView.setOnClickListener(view -> {
                // Before details open, the poster currently drawn in the cell goes to
                // DominantColor together with the v3_accent colour; the drawable is cast to
                // BitmapDrawable to reach its bitmap.
                DominantColor.updateFromBitmap(((BitmapDrawable) holder.posterView.getDrawable()).getBitmap(), ContextCompat.getColor(view.getContext(), R.color.v3_accent));
                Intent intent = new Intent();
                intent.setClass(activity, DetailsMovieActivity.class);
                // The entry from the list is passed whole as the MovieEntry extra, so the details
                // screen gets the stored data without another lookup.
                intent.putExtra("MovieEntry", movies.get(position));
                startActivity(intent);
            });
        }
        @Override
        public int getItemCount()
        {
            return movies.size();
        }
    }

    private CircularProgressBar progressBar;
    private MainActivity activity;
    private RecyclerView recyclerView;
    private TextView messageView;
    /**
     * Shared by the loader and the adapter; it is cleared and refilled on every load but never
     * replaced.
     */
    private List<MovieEntry> movies = new ArrayList<>();
    private FloatingActionButton fab;

    private FavouritesAdapter adapter;

    public void showMessage(String message)
    {
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
    }

    public void hideMessage()
    {
        messageView.setVisibility(View.GONE);
    }

    public void loadFavourites()
    {
        // Clearing first keeps entries from being duplicated when onResume reloads the same rows.
        movies.clear();
        FavouritesDbHelper favouritesDbHelper = new FavouritesDbHelper(activity);
        SQLiteDatabase db = favouritesDbHelper.getWritableDatabase();
        // A query with all null arguments returns every column of every row in the table.
        Cursor cursor = db.query("Favourites",null,null,null,null,null,null);
        if(cursor.getCount() > 0){
            while (cursor.moveToNext()){
                // Each row holds one serialized MovieEntry in its movie_entry column, which Gson
                // rebuilds into an object.
                String movieJson = cursor.getString(cursor.getColumnIndex("movie_entry"));
                MovieEntry movieEntry = new Gson().fromJson(movieJson,MovieEntry.class);
                movies.add(movieEntry);
            }
            hideMessage();
        }
        else {
            // An empty table shows the message but still goes on to close the cursor and helper
            // and build an empty grid.
            showMessage("No Data");
        }
        cursor.close();
        favouritesDbHelper.close();
        // The recycler view is rebuilt after every load, so a new adapter replaces the one from
        // the previous resume.
        setupRecyclerView();
    }

    public void hideProgress()
    {
        progressBar.progressiveStop();
        progressBar.setIndeterminate(false);

    }

    public void setupRecyclerView()
    {
        hideProgress();

        // This linear manager is set first and then replaced below by the grid manager, which is
        // the layout that stays in effect.
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(activity);

        // Set up the recyclerview
        recyclerView.setLayoutManager(mLinearLayoutManager);
        adapter = new FavouritesAdapter();
        recyclerView.setAdapter(adapter);

        // Three columns, and every item spans one column, so posters fill rows of three in list
        // order.
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = (MainActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_home,container,false);
        progressBar = rootView.findViewById(R.id.loading_progress);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        messageView = rootView.findViewById(R.id.tv_message);

        // Any exception while hiding the floating button is printed and the root view is still
        // returned, so the screen opens either way.
        try {
            fab = rootView.findViewById(R.id.floatingActionButton);
            fab.setVisibility(View.GONE);
            return rootView;
        }
        catch (Exception exception){
            exception.printStackTrace();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here makes favourites added or removed elsewhere appear when the user comes
        // back; loadFavourites has already installed a fresh adapter, which the notify call then
        // refreshes.
        loadFavourites();
        adapter.notifyDataSetChanged();
    }
}
