package com.movie.mega.api.model.megabox;

import java.util.List;

/**
 * MegaboxApi's stream answer: the videos whose film_link is itself encrypted.
 */
public class MegaboxMediaResult {
    private List<VideosBean> videos;

    public List<VideosBean> getVideos() {
        return videos;
    }

    public static class VideosBean {
        private String film_link;

        public String getFilm_link() {
            return film_link;
        }
    }
}
