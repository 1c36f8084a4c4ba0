/*
 * Carries what is needed to play one video (a stream URL, a title and a list of subtitles) and can
 * be passed between Android components as a Parcelable. writeToParcel and the Parcel constructor
 * must handle the fields in the same order, and CREATOR connects the two when the framework
 * rebuilds the object.
 */
package com.movie.mega.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class VideoPlayEntry implements Parcelable {

    String url;
    String title;
    List<MovieEntry.Subtitle> subtitles;

    public VideoPlayEntry() {

    }

    /**
     * Reads the fields back in the order writeToParcel wrote them: url, title, then subtitles.
     * Changing the order on only one side would put the values into the wrong fields.
     */
    protected VideoPlayEntry(Parcel in) {
        url = in.readString();
        title = in.readString();
        // Subtitles are rebuilt through MovieEntry.Subtitle.CREATOR, so that type must stay
        // Parcelable to match writeTypedList.
        subtitles = in.createTypedArrayList(MovieEntry.Subtitle.CREATOR);
    }

    public static final Creator<VideoPlayEntry> CREATOR = new Creator<VideoPlayEntry>() {
        @Override
        public VideoPlayEntry createFromParcel(Parcel in) {
            return new VideoPlayEntry(in);
        }

        @Override
        public VideoPlayEntry[] newArray(int size) {
            return new VideoPlayEntry[size];
        }
    };

    public String getUrl() {
        return url;
    }

    public void setSubtitles(List<MovieEntry.Subtitle> subtitles) {
        this.subtitles = subtitles;
    }

    public String getTitle() {
        return title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<MovieEntry.Subtitle> getSubtitles() {
        return subtitles;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(url);
        parcel.writeString(title);
        parcel.writeTypedList(subtitles);
    }
}
