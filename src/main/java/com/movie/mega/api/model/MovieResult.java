/*
 * Gson target for the movie API's answers. List calls fill count and posts, single-post calls fill
 * post, and a field missing from the answer stays null, or 0 for count. Field names keep the JSON
 * spelling, such as title_plain, so Gson maps them without annotations.
 */
package com.movie.mega.api.model;

import java.util.List;
import java.util.Map;

/**
 * A WordPress-JSON answer of the movie API: a page of posts with its count, or one post.
 */
public class MovieResult {
    private int count;
    private List<PostsBean> posts;
    private PostsBean post;

    public int getCount() {
        return count;
    }

    public List<PostsBean> getPosts() {
        return posts;
    }

    public PostsBean getPost() {
        return post;
    }

    public static class PostsBean {
        /**
         * The post id is an int here, while MovieEntry keeps ids as strings.
         */
        private int id;
        private String title_plain;
        private String content;
        private String slug;
        private String url;
        private String status;
        private String type;
        /**
         * Each custom field key maps to a list of strings, so a value is read by index from its
         * list. The map is null when the answer has no custom_fields.
         */
        private Map<String, List<String>> custom_fields;

        public int getId() {
            return id;
        }

        public String getTitle_plain() {
            return title_plain;
        }

        public String getContent() {
            return content;
        }

        public String getSlug() {
            return slug;
        }

        public String getUrl() {
            return url;
        }

        public String getStatus() {
            return status;
        }

        public String getType() {
            return type;
        }

        public Map<String, List<String>> getCustom_fields() {
            return custom_fields;
        }
    }
}
