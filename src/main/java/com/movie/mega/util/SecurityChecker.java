/*
 * Parses the params_config raw resource with Gson into a ParamsConfig and keeps it in a static
 * field, so later calls return the cached object without reading the resource again. Because the
 * loader is synchronized, threads that race on the first call parse the resource only once. The
 * nested class is a plain holder: Gson fills its private fields by matching them to the JSON keys
 * of the same name, and its getters only read them back.
 */
package com.movie.mega.util;

import com.google.gson.Gson;
import com.movie.mega.App;
import com.movie.mega.R;

import java.io.InputStreamReader;
import java.util.List;

/**
 * Loads the params config shipped with the app (res/raw/params_config.json) once.
 */
public class SecurityChecker {
    /**
     * This field is null until the first successful load. It is package-visible, so code in this
     * package can read or reset it directly, bypassing the loader.
     */
    static ParamsConfig config;

    public static synchronized ParamsConfig loadParamsConfig() {
        // If Gson throws while parsing, the field stays null and the next call parses the resource
        // again.
        if (config == null) {
            config = new Gson().fromJson(new InputStreamReader(
                    App.getInstance().getResources().openRawResource(R.raw.params_config)), ParamsConfig.class);
        }
        return config;
    }

    /**
     * A key missing from the JSON leaves its field at the Java default: null for the lists and
     * strings, false for the flags and 0 for the masks.
     */
    public static class ParamsConfig {
        private List<Integer> priorities;
        private List<String> baseUrls;
        private List<String> domains;
        private String updateTitle;
        private String updateMessage;
        private String updateLink;
        private boolean forceUpdate;
        private boolean enabledVideo;
        private boolean enabledDownload;
        private int bannerMask;
        private int intMask;
        private int nativeMask;
        private List<Float> adWeights;
        private List<Integer> adProviderOrder;

        public List<Integer> getPriorities() {
            return priorities;
        }

        public List<String> getBaseUrls() {
            return baseUrls;
        }

        public List<String> getDomains() {
            return domains;
        }

        public String getUpdateTitle() {
            return updateTitle;
        }

        public String getUpdateMessage() {
            return updateMessage;
        }

        public String getUpdateLink() {
            return updateLink;
        }

        public boolean isForceUpdate() {
            return forceUpdate;
        }

        public boolean isEnabledVideo() {
            return enabledVideo;
        }

        public boolean isEnabledDownload() {
            return enabledDownload;
        }

        public int getBannerMask() {
            return bannerMask;
        }

        public int getIntMask() {
            return intMask;
        }

        public int getNativeMask() {
            return nativeMask;
        }

        public List<Float> getAdWeights() {
            return adWeights;
        }

        public List<Integer> getAdProviderOrder() {
            return adProviderOrder;
        }
    }
}
