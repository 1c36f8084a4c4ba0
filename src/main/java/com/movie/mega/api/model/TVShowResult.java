package com.movie.mega.api.model;

import java.util.List;

/**
 * The movie API's answer for TV-show lists; its posts have the same shape as MovieResult's.
 */
public class TVShowResult {
    private int count;
    private List<PostsBean> posts;

    public int getCount() {
        return count;
    }

    public List<PostsBean> getPosts() {
        return posts;
    }

    public static class PostsBean extends MovieResult.PostsBean {
    }
}
