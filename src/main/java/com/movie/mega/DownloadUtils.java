package com.movie.mega;

import android.net.Uri;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns a Google Drive page URL (".../file/d/ID/view" or "...?id=ID") into the direct file link of
 * that file. Any other URL is returned as it is.
 */
public class DownloadUtils {
    public static String getVideoDriveLink(String url) {
        Matcher matcher = Pattern.compile("/file/d/([^/?#]+)").matcher(url);
        String id = matcher.find() ? matcher.group(1) : Uri.parse(url).getQueryParameter("id");
        return id == null ? url : "https://drive.google.com/uc?export=download&id=" + id;
    }
}
