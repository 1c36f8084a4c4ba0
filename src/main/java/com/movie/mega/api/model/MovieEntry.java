/*
 * Data holder for a title together with its servers (Player) and episodes (Episode). Subtitle is a
 * further nested parcelable. Parcelling writes and reads every field in one fixed order, and the
 * two lists are read into the ArrayLists the field initialisers create. Each nested class follows
 * the same pattern for its own fields.
 */
package com.movie.mega.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One movie, TV show or episode as every source delivers it. Parcelable for intents and stored as
 * Gson JSON by the favourites.
 */
public class MovieEntry implements Parcelable {
    public String title;
    public String id;
    public String slug;
    public String url;
    /**
     * Starts as an empty list, which the Parcel constructor fills in place.
     */
    public List<Player> servers = new ArrayList<>();
    public String description;
    public String backdrop;
    public String poster;
    public String genres;
    public String trailer;
    public String duration;
    public String rating;
    public String country;
    public String releaseDate;
    public String lastAirDate;
    /** 0 movie, 1 TV show, 2 episode. */
    public int type;
    public String status;
    public List<Episode> episodes = new ArrayList<>();
    public String year;
    public String imdb;
    public String link;
    public String videoUrl;

    /**
     * Gson uses this no-argument constructor, so fields missing from the JSON keep their initial
     * values, such as the empty lists.
     */
    public MovieEntry() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A Parcel has no field names, so
     * adding, removing or reordering a field on only one side shifts every value after it.
     */
    protected MovieEntry(Parcel in) {
        title = in.readString();
        id = in.readString();
        slug = in.readString();
        url = in.readString();
        // readTypedList fills the existing list, so servers, and episodes below, stay non-null
        // after unparcelling even when a null list was written.
        in.readTypedList(servers, Player.CREATOR);
        description = in.readString();
        backdrop = in.readString();
        poster = in.readString();
        genres = in.readString();
        trailer = in.readString();
        duration = in.readString();
        rating = in.readString();
        country = in.readString();
        releaseDate = in.readString();
        lastAirDate = in.readString();
        type = in.readInt();
        status = in.readString();
        in.readTypedList(episodes, Episode.CREATOR);
        year = in.readString();
        imdb = in.readString();
        link = in.readString();
        videoUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(title);
        out.writeString(id);
        out.writeString(slug);
        out.writeString(url);
        out.writeTypedList(servers);
        out.writeString(description);
        out.writeString(backdrop);
        out.writeString(poster);
        out.writeString(genres);
        out.writeString(trailer);
        out.writeString(duration);
        out.writeString(rating);
        out.writeString(country);
        out.writeString(releaseDate);
        out.writeString(lastAirDate);
        out.writeInt(type);
        out.writeString(status);
        out.writeTypedList(episodes);
        out.writeString(year);
        out.writeString(imdb);
        out.writeString(link);
        out.writeString(videoUrl);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android finds this static CREATOR field by name to rebuild a MovieEntry from a Parcel.
     * newArray serves typed arrays.
     */
    public static final Creator<MovieEntry> CREATOR = new Creator<MovieEntry>() {
        @Override
        public MovieEntry createFromParcel(Parcel in) {
            return new MovieEntry(in);
        }

        @Override
        public MovieEntry[] newArray(int size) {
            return new MovieEntry[size];
        }
    };

    /**
     * One episode of the episodes list, parcelled in the order name, id, number, link.
     */
    public static class Episode implements Parcelable {
        public String name;
        public String id;
        public int number;
        /** The episode link; for MovieApiClient the episode slug. */
        public String link;

        public Episode() {
        }

        /**
         * Must mirror writeToParcel: name, id, number, then link.
         */
        protected Episode(Parcel in) {
            name = in.readString();
            id = in.readString();
            number = in.readInt();
            link = in.readString();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeString(name);
            out.writeString(id);
            out.writeInt(number);
            out.writeString(link);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Episode> CREATOR = new Creator<Episode>() {
            @Override
            public Episode createFromParcel(Parcel in) {
                return new Episode(in);
            }

            @Override
            public Episode[] newArray(int size) {
                return new Episode[size];
            }
        };
    }

    /**
     * One entry of servers, parcelled in the order number, quality, name, type, link.
     */
    public static class Player implements Parcelable {
        public int number;
        public String quality;
        public String name;
        public String type;
        public String link;

        public Player() {
        }

        /**
         * Same order as writeToParcel. number is read as an int and the rest as strings.
         */
        protected Player(Parcel in) {
            number = in.readInt();
            quality = in.readString();
            name = in.readString();
            type = in.readString();
            link = in.readString();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeInt(number);
            out.writeString(quality);
            out.writeString(name);
            out.writeString(type);
            out.writeString(link);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Player> CREATOR = new Creator<Player>() {
            @Override
            public Player createFromParcel(Parcel in) {
                return new Player(in);
            }

            @Override
            public Player[] newArray(int size) {
                return new Player[size];
            }
        };
    }

    /**
     * A label and URL pair, parcelled with the label first.
     */
    public static class Subtitle implements Parcelable {
        public String label;
        public String url;

        public Subtitle() {
        }

        protected Subtitle(Parcel in) {
            label = in.readString();
            url = in.readString();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeString(label);
            out.writeString(url);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Subtitle> CREATOR = new Creator<Subtitle>() {
            @Override
            public Subtitle createFromParcel(Parcel in) {
                return new Subtitle(in);
            }

            @Override
            public Subtitle[] newArray(int size) {
                return new Subtitle[size];
            }
        };
    }
}
