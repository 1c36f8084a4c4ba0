/*
 * Gson fills success and categories from the answer. Each CategoriesBean carries a catalog id,
 * name and icon under their JSON names.
 */
package com.movie.mega.api.model.megabox;

import java.util.List;

/**
 * A catalogue page of MegaboxApi: success flag and the listed titles.
 */
public class MegaboxCategoriesResult {
    /**
     * Kept as an int, as in the JSON, not as a boolean.
     */
    private int success;
    private List<CategoriesBean> categories;

    public int getSuccess() {
        return success;
    }

    public List<CategoriesBean> getCategories() {
        return categories;
    }

    public static class CategoriesBean {
        private String catalog_id;
        private String catalog_name;
        private String catalog_icon;

        public String getCatalog_id() {
            return catalog_id;
        }

        public String getCatalog_name() {
            return catalog_name;
        }

        public String getCatalog_icon() {
            return catalog_icon;
        }
    }
}
