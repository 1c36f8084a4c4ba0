/*
 * Supplies poster images, loaded by URL through Picasso, to an AdapterView, and shows them
 * grayscale in portrait orientation. A view passed back by the adapter view is reused, and each
 * load also fetches the next poster ahead of time. A null array still yields one row that shows
 * only the placeholder colour. An exception while building a view falls back to a fresh
 * placeholder image.
 */
package com.movie.mega.adapter;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.movie.mega.GrayscaleTransformation;
import com.movie.mega.R;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public final class PosterAdapter extends BaseAdapter {

    private String[] posters;

    public PosterAdapter(String[] posters) {
        this.posters = posters;
    }

    public void setPosters(String[] posters) {
        this.posters = posters;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Null posters still report one row so that a placeholder fills the space.
        return posters != null ? posters.length : 1;
    }

    @Override
    public Object getItem(int i) {
        return posters[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        try {
            ImageView imageView;
            // A recycled view is cast straight to ImageView; a new one gets bounds adjustment and
            // centre cropping once, at creation.
            if (view != null) {
                imageView = (ImageView) view;
            } else {
                imageView = new ImageView(viewGroup.getContext());
                imageView.setAdjustViewBounds(true);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            // Checks the index against the array, which also covers the null case where getCount
            // returned 1.
            if (posters != null && posters.length > i) {
                Picasso picasso = Picasso.get();
                // NO_CACHE skips Picasso's memory cache for both lookup and storage; the
                // placeholder colour shows until the image arrives.
                RequestCreator requestCreator = picasso.load(posters[i]).memoryPolicy(MemoryPolicy.NO_CACHE).placeholder(R.color.v3_bottom_poster_placeholder);
                Resources resources = viewGroup.getContext().getResources();
                // The grayscale transform applies only in portrait; in landscape the poster stays
                // in colour.
                if (Configuration.ORIENTATION_PORTRAIT == resources.getConfiguration().orientation) {
                    requestCreator.transform(new GrayscaleTransformation(picasso));
                }
                requestCreator.into(imageView);
                // preload the next poster
                int next = i + 1;
                // fetch() downloads the next poster without a target so it is ready when its row
                // is built; the last index has nothing to prefetch.
                if (next < posters.length) {
                    Picasso.get().load(posters[next]).fetch();
                }
            } else {
                imageView.setImageResource(R.color.v3_bottom_poster_placeholder);
            }
            return imageView;
        } catch (Exception e) {
            // The error is logged and a new placeholder view is returned instead of rethrowing, so
            // one failing row does not propagate out of getView.
            e.printStackTrace();
            ImageView placeholder = new ImageView(viewGroup.getContext());
            placeholder.setImageResource(R.color.v3_bottom_poster_placeholder);
            return placeholder;
        }

    }
}
