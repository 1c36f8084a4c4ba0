/*
 * Gson target for MegaboxApi's detail answer. content describes the title and listvideos lists its
 * videos. Field names keep the JSON spelling, so renaming one leaves it null without any error.
 */
package com.movie.mega.api.model.megabox;

import java.util.List;

/**
 * MegaboxApi's detail answer: the title's content and its list of videos.
 */
public class MegaboxMovieResult {
    /**
     * A list even for a single title, so readers take entries by index. It is null when the answer
     * lacks the key.
     */
    private List<ContentBean> content;
    private List<ListvideosBean> listvideos;

    public List<ContentBean> getContent() {
        return content;
    }

    public List<ListvideosBean> getListvideos() {
        return listvideos;
    }

    public static class ContentBean {
        private String year;
        private String imdb;
        private String status;
        private String genres;
        private String descrip;
        private String icon;

        public String getYear() {
            return year;
        }

        public String getImdb() {
            return imdb;
        }

        public String getStatus() {
            return status;
        }

        public String getGenres() {
            return genres;
        }

        public String getDescrip() {
            return descrip;
        }

        public String getIcon() {
            return icon;
        }
    }

    /**
     * One video of the title, with its id, display name and link as the answer gives them.
     */
    public static class ListvideosBean {
        private String film_id;
        private String film_name;
        private String film_link;

        public String getFilm_id() {
            return film_id;
        }

        public String getFilm_name() {
            return film_name;
        }

        public String getFilm_link() {
            return film_link;
        }
    }
}
