/*
 * Lists episodes as numbered chips and highlights the one at selectedIndex with the app's dominant
 * colour. setEpisodes replaces the list and the selection together and then redraws all rows. Each
 * holder remembers the index it was last bound to and reports that index to the listener when
 * tapped. getSelectedEpisode reads from the same list, so setEpisodes must first have been called
 * with a non-null list and an in-range index.
 */
package com.movie.mega.adapter;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.movie.mega.R;
import com.movie.mega.api.model.MovieEntry;
import com.movie.mega.util.DominantColor;

import java.util.List;
import java.util.Locale;

public final class EpisodeAdapter extends RecyclerView.Adapter<EpisodeAdapter.EpisodeViewHolder> {

    private OnEpisodeClickListener listener;

    private List<MovieEntry.Episode> episodes;
    /**
     * Index into episodes, not an episode number; a row is drawn as selected when its bound index
     * equals this value.
     */
    private int selectedIndex;

    public EpisodeAdapter(OnEpisodeClickListener listener) {
        this.listener = listener;
    }

    @Override
    public EpisodeViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new EpisodeViewHolder(viewGroup);
    }

    @Override
    public void onBindViewHolder(EpisodeViewHolder viewHolder, int i) {
        viewHolder.bind(episodes.get(i), i);
    }

    @Override
    public int getItemCount() {
        return episodes != null ? episodes.size() : 0;
    }

    /**
     * List and selection change together in a single call, and every row is redrawn so that the
     * old highlight is cleared.
     */
    public void setEpisodes(List<MovieEntry.Episode> episodes, int selectedIndex) {
        this.episodes = episodes;
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    public MovieEntry.Episode getSelectedEpisode() {
        return episodes.get(selectedIndex);
    }

    final class EpisodeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Index from the latest bind, updated whenever the holder is recycled, so that a click
         * reports the row currently shown.
         */
        private int position;

        EpisodeViewHolder(ViewGroup viewGroup) {
            // The inflated root must be an AppCompatTextView whose background is a
            // GradientDrawable, because bind casts to both.
            super(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_item_episode, viewGroup, false));
            itemView.setOnClickListener(this);
        }

        void bind(MovieEntry.Episode episode, int pos) {
            position = pos;
            ((AppCompatTextView) itemView).setText(String.format(Locale.ENGLISH, "%d", pos));
            ((AppCompatTextView) itemView).setText(String.format("%d", episode.number));
            // Selected chip: white text, plus an outline and a fill tint in the dominant colour.
            // The 1dp stroke is converted to pixels and truncated, e.g. 3px at density 3.
            if (selectedIndex == pos) {
                ((AppCompatTextView) itemView).setTextColor(Color.WHITE);
                ((GradientDrawable) itemView.getBackground()).setStroke(
                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, itemView.getResources().getDisplayMetrics()),
                        DominantColor.getDominantColor());
                ((AppCompatTextView) itemView).setSupportBackgroundTintList(ColorStateList.valueOf(DominantColor.getDominantColor()));
            } else {
                // white at half alpha for unselected episodes
                int translucentColor = ColorUtils.setAlphaComponent(Color.WHITE, 128);
                ((AppCompatTextView) itemView).setTextColor(translucentColor);
                ((GradientDrawable) itemView.getBackground()).setStroke(
                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, itemView.getResources().getDisplayMetrics()),
                        translucentColor);
                ((AppCompatTextView) itemView).setSupportBackgroundTintList(null);
            }
        }

        @Override
        public void onClick(View v) {
            // Passes the bound list index, not episode.number.
            listener.onClick(position);
        }
    }

    public interface OnEpisodeClickListener {
        /**
         * The argument is the index of the tapped row in the list given to setEpisodes.
         */
        void onClick(int episode);
    }
}
