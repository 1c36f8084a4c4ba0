package com.movie.mega.api.model;

/**
 * One subtitle of the video host's subtitle list.
 */
public class SubtitleResult {
    private String label;
    private String file;

    public String getLabel() {
        return label;
    }

    public String getFile() {
        return file;
    }
}
