/*
 * Fetches catalog listings, title details and stream addresses from a remote HTTP service and
 * turns them into MovieEntry objects for the MovieSource interface. Each public query builds a URL
 * whose query string holds the request fields plus the shared client fields from buildAuthQuery.
 * httpPost then sends that query string as a form-encoded POST body to the part of the URL before
 * the '?'. The reply is decrypted by DecryptResult with AppConfig.aesKey, parsed by Gson into a
 * Megabox result type, and copied field by field into MovieEntry objects. Listings share one
 * mapping loop, details go through buildMovieEntry, and getStreamUrl decrypts the returned film
 * link a second time before splitLinks picks the first link.
 */
package com.movie.mega.api.provider;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.movie.mega.AppConfig;
import com.movie.mega.api.MovieSource;
import com.movie.mega.api.model.MovieEntry;
import com.movie.mega.api.model.megabox.MegaboxCategoriesResult;
import com.movie.mega.api.model.megabox.MegaboxMediaResult;
import com.movie.mega.api.model.megabox.MegaboxMovieResult;
import com.movie.mega.prefs.PlaybackFlags;
import com.movie.mega.util.SecurityChecker;

import org.apache.commons.lang3.StringUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

public class MegaboxApi implements MovieSource {

    /**
     * Maps lowercase genre names to the filter codes sent by browseMovies and searchByGenre. The
     * "-1" key maps to "-1", the same filter value the unfiltered listings send. The map is filled
     * once in the constructor and only read afterwards.
     */
    private Map<String, String> genreCodes = new HashMap<String, String>();

    public MegaboxApi() {
        genreCodes.put("-1", "-1");
        genreCodes.put("action", "001");
        genreCodes.put("animation", "002");
        genreCodes.put("comedy", "003");
        genreCodes.put("documentary", "004");
        genreCodes.put("family", "005");
        genreCodes.put("horror", "007");
        genreCodes.put("musical", "008");
        genreCodes.put("romance", "009");
        genreCodes.put("sport", "010");
        genreCodes.put("war", "011");
        genreCodes.put("adventure", "012");
        genreCodes.put("biography", "013");
        genreCodes.put("crime", "014");
        genreCodes.put("drama", "015");
        genreCodes.put("fantasy", "016");
        genreCodes.put("history", "017");
        genreCodes.put("music", "018");
        genreCodes.put("mystery", "019");
        genreCodes.put("sci-fi", "020");
        genreCodes.put("thriller", "021");
        genreCodes.put("western", "022");
        genreCodes.put("short", "023");

    }

    /**
     * Returns the client fields (os, version, versioncode, extra_1, deviceid, devicename,
     * access_token) that every request appends after its own fields. Values are read from
     * AppConfig on each call and appended as they are, without encodeParam, so they reach the POST
     * body exactly as stored.
     */
    private static String buildAuthQuery() {
        StringBuilder query = new StringBuilder();

        query.append("os=android&version=");
        query.append(AppConfig.apiVersion);
        query.append("&versioncode=");
        query.append(AppConfig.apiVersionCode);
        query.append("&extra_1=");
        query.append(AppConfig.extraToken);
        query.append("&deviceid=");
        query.append(AppConfig.deviceId);
        query.append("&devicename=");
        query.append(AppConfig.deviceName);
        query.append("&access_token=");
        query.append(AppConfig.accessToken);

        return query.toString();
    }

    /**
     * URL-encodes a value as UTF-8 for use inside the query string; String.valueOf first turns a
     * null value into the text "null". Every Java platform must support UTF-8, so the fallback to
     * the raw text exists only to satisfy the checked exception.
     */
    private static String encodeParam(String value) {
        String text = String.valueOf(value);
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    @Override
    public List<MovieEntry> searchMovies(String searchString, int page) {

        // Sent as total=0 on every search; nothing changes it.
        int totalResults = 0;
        String path = "http://catalog.example/api/android_api_105_n/index2.php?select=search&q=" + encodeParam(searchString) + "&page=" + page + "&total=" + totalResults + "&" + buildAuthQuery();

        List<MovieEntry> result = new ArrayList<MovieEntry>();

        // The request is posted and the reply decrypted with AppConfig.aesKey before parsing;
        // every request method here uses this post, decrypt, parse order.
        String response = httpPost(path);
        response = DecryptResult.decrypt(AppConfig.aesKey, response).getPlainText();

        MegaboxCategoriesResult категории = new Gson().fromJson(response,
                MegaboxCategoriesResult.class);
        // Only a reply with success equal to 1 and at least one category becomes entries. Anything
        // else gives an empty list, whereas the other listing methods return null in that case.
        if ((категории.getSuccess() == 1) && (категории.getCategories().size() != 0)) {
            for (int j = 0; j < категории.getCategories().size(); ++j) {
                MovieEntry item = new MovieEntry();
                item.title = категории.getCategories().get(j).getCatalog_name();
                item.poster = категории.getCategories().get(j).getCatalog_icon();
                item.id = категории.getCategories().get(j).getCatalog_id();
                // Poster and videoUrl are blanked unless PlaybackFlags.loggingEnabled is true,
                // PlaybackFlags.debugEnabled is false and the config from
                // SecurityChecker.loadParamsConfig reports video as enabled. Title and id are kept
                // either way. The same check appears in every listing method and in
                // buildMovieEntry.
                if ((!PlaybackFlags.loggingEnabled || PlaybackFlags.debugEnabled || !SecurityChecker.loadParamsConfig().isEnabledVideo())) {
                    item.poster = "";
                    item.videoUrl  = "";

                }

                result.add(item);
            }
        }else {
            return result;
        }

        return result;
    }

    /**
     * Copies year, IMDb, status, genres, description and poster from the first content record and
     * the link from the first video, so both lists must be non-empty. Each video becomes one
     * Episode in list order, with its number read from the episode name.
     */
    private MovieEntry buildMovieEntry(MegaboxMovieResult moviedetails) {
        MovieEntry result = new MovieEntry();
        result.year = moviedetails.getContent().get(0).getYear();
        // The detail reply supplies no catalog id here, so id is left empty.
        result.id = "";
        result.link = moviedetails.getListvideos().get(0).getFilm_link();
        result.imdb = moviedetails.getContent().get(0).getImdb();
        result.status = moviedetails.getContent().get(0).getStatus();
        result.genres = moviedetails.getContent().get(0).getGenres();
        result.description = moviedetails.getContent().get(0).getDescrip();
        result.poster = moviedetails.getContent().get(0).getIcon();

        //more than one video means a series
        if (moviedetails.getListvideos().size() > 1) {
            result.type = 1;
        }else {
            result.type = 0;
        }

        for (int x = 0; x < moviedetails.getListvideos().size(); x++) {


            MovieEntry.Episode episode = new MovieEntry.Episode();
            episode.id = moviedetails.getListvideos().get(x).getFilm_id(); //episode id
            episode.name = moviedetails.getListvideos().get(x).getFilm_name(); //episode name
            episode.link = moviedetails.getListvideos().get(x).getFilm_link(); //episode link
            {
                try {
                    // Digits are taken from the text after the first '-' when there is one,
                    // otherwise from the whole name. Example: "Season 2 - Episode 5" splits into
                    // "Season 2 " and " Episode 5", and extractDigits("Episode 5") gives "5".
                    String[] split = episode.name.split("-");
                    String digits = "";
                    if (split.length >= 2) {
                        digits = extractDigits((split[1]).trim());
                    } else {
                        digits = extractDigits((split[0]).trim());
                    }

                    Scanner scan = new Scanner(digits);
                    int number = scan.nextInt();

                    // When two numbers are present the second one wins. "S02E07" has no '-',
                    // extractDigits gives "02 07", and the Scanner reads 2 then 7, so number is 7.
                    // A name with no digits yields "-1", so number becomes -1.
                    if (scan.hasNextInt()) {
                        int number2 = scan.nextInt();
                        episode.number = number2;
                    } else {
                        episode.number = number;
                    }

                } catch (Exception e) {
                    // Any failure, such as a null name, sets number to 0 rather than aborting the
                    // whole entry.
                    e.printStackTrace();
                    episode.number = 0;
                }
            }
            result.episodes.add(episode);
        }

        if (( !PlaybackFlags.loggingEnabled || PlaybackFlags.debugEnabled || !SecurityChecker.loadParamsConfig().isEnabledVideo())) {
            result.poster = "";
            result.videoUrl = "";

        }

        return result;
    }

    /**
     * Replaces every non-digit with a space, trims, and collapses runs of spaces, leaving the
     * digit groups separated by single spaces; "Ep 3 of 10" becomes "3 10". With no digit present
     * it returns "-1", so a Scanner still finds an int.
     */
    static String extractDigits(String src) {

        String spaced = src.replaceAll("[^\\d]", " ");
        String number = spaced.trim().replaceAll(" +", " ");

        if (number.equals("")) {
            number = "-1";
        }

        return number;
    }

    @Override
    public MovieEntry getMovie(String id) {
        // The id goes into the request as given, without encodeParam.
        String path = "http://catalog.example/api/android_api_105_n/index2.php?select=detail&id=" + id + "&" + buildAuthQuery();
        String response = "";

        response = httpPost(path);
        response = DecryptResult.decrypt(AppConfig.aesKey, response).getPlainText();
        MegaboxMovieResult moviedetails = new Gson().fromJson(response,
                MegaboxMovieResult.class);

        // A null parse result makes this method return null instead of an entry.
        if (moviedetails != null) {
            MovieEntry result = buildMovieEntry(moviedetails);
            return result;
        }
        return null;
    }

    @Override
    public MovieEntry getMovieDetails(String id) {

        // Uses the same request and mapping as getMovie.
        return getMovie(id);

    }

    @Override
    public MovieEntry getMovieLinks(String path) {

        // No separate link lookup is made; this returns null.
        return null;

    }

    @Override
    public List<MovieEntry> getMovieList(int page) {
        // Requests type=movie, sorted with sort=4 and filtered with filter=-1, the value
        // genreCodes holds under its "-1" key.
        String path = "http://catalog.example/api/android_api_105_n/index2.php?select=main&type=movie&page=" + page + "&total=0" + "&sort=4&filter=-1&" + buildAuthQuery();
        List<MovieEntry> result = new ArrayList<MovieEntry>();
        String response = "";

        response = httpPost(path);
        response = DecryptResult.decrypt(AppConfig.aesKey, response).getPlainText();


        MegaboxCategoriesResult категории = new Gson().fromJson(response,
                MegaboxCategoriesResult.class);
        // A null reply, a missing category list or an empty list returns null rather than an empty
        // list, so callers must check for null.
        if (категории != null && категории.getCategories() != null && категории.getCategories().size() != 0) {
            for (int j = 0; j < категории.getCategories().size(); ++j) {
                MovieEntry item = new MovieEntry();
                item.title = категории.getCategories().get(j).getCatalog_name();
                item.poster = категории.getCategories().get(j).getCatalog_icon();
                item.id = категории.getCategories().get(j).getCatalog_id();
                if ((!PlaybackFlags.loggingEnabled || PlaybackFlags.debugEnabled || !SecurityChecker.loadParamsConfig().isEnabledVideo())) {
                    item.poster = "";
                    item.videoUrl  = "";

                }

                result.add(item);
            }
        }else {
            return null;
        }

        return result;
    }

    @Override
    public List<MovieEntry> getPopularMovies(int page) {
        // Same request as getMovieList but with type=tvshow, so this returns the tvshow listing.
        String path = "http://catalog.example/api/android_api_105_n/index2.php?select=main&type=tvshow&page=" + page + "&total=0" + "&sort=4&filter=-1&" + buildAuthQuery();

        List<MovieEntry> result = new ArrayList<MovieEntry>();
        String response = "";

        response = httpPost(path);
        response = DecryptResult.decrypt(AppConfig.aesKey, response).getPlainText();


        MegaboxCategoriesResult категории = new Gson().fromJson(response,
                MegaboxCategoriesResult.class);
        if (категории != null && категории.getCategories() != null && категории.getCategories().size() != 0) {
            for (int j = 0; j < категории.getCategories().size(); ++j) {
                MovieEntry item = new MovieEntry();
                item.title = категории.getCategories().get(j).getCatalog_name();
                item.poster = категории.getCategories().get(j).getCatalog_icon();
                item.id = категории.getCategories().get(j).getCatalog_id();
                if ((!PlaybackFlags.loggingEnabled || PlaybackFlags.debugEnabled || !SecurityChecker.loadParamsConfig().isEnabledVideo())) {
                    item.poster = "";
                    item.videoUrl  = "";

                }

                result.add(item);
            }
        }else {
            return null;
        }

        return result;
    }

    @Override
    public List<MovieEntry> browseMovies(String genre, int page) {

        // genre must be a key of genreCodes. For any other value Map.get returns null, and string
        // concatenation writes filter=null into the request.
        String path = "http://catalog.example/api/android_api_105_n/index2.php?select=main&type=movie&page=" + page + "&total=0" + "&sort=4&filter=" + genreCodes.get(genre) + "&" + buildAuthQuery();

        List<MovieEntry> result = new ArrayList<MovieEntry>();
        String response = "";

        response = httpPost(path);
        response = DecryptResult.decrypt(AppConfig.aesKey, response).getPlainText();


        MegaboxCategoriesResult категории = new Gson().fromJson(response,
                MegaboxCategoriesResult.class);
        if (категории != null && категории.getCategories() != null && категории.getCategories().size() != 0) {
            for (int j = 0; j < категории.getCategories().size(); ++j) {
                MovieEntry item = new MovieEntry();
                item.title = категории.getCategories().get(j).getCatalog_name();
                item.poster = категории.getCategories().get(j).getCatalog_icon();
                item.id = категории.getCategories().get(j).getCatalog_id();
                if ((!PlaybackFlags.loggingEnabled || PlaybackFlags.debugEnabled || !SecurityChecker.loadParamsConfig().isEnabledVideo())) {
                    item.poster = "";
                    item.videoUrl  = "";

                }
                result.add(item);
            }
        }else {
            return null;
        }

        return result;
    }

    @Override
    public List<MovieEntry> searchByGenre(String genre, int page) {

        // Like browseMovies, but requests type=tvshow listings under the chosen genre filter.
        String path = "http://catalog.example/api/android_api_105_n/index2.php?select=main&type=tvshow&page=" + page + "&total=0" + "&sort=4&filter=" + genreCodes.get(genre) + "&" + buildAuthQuery();

        List<MovieEntry> result = new ArrayList<MovieEntry>();
        String response = "";

        response = httpPost(path);
        response = DecryptResult.decrypt(AppConfig.aesKey, response).getPlainText();


        MegaboxCategoriesResult категории = new Gson().fromJson(response,
                MegaboxCategoriesResult.class);
        if (категории != null && категории.getCategories() != null && категории.getCategories().size() != 0) {
            for (int j = 0; j < категории.getCategories().size(); ++j) {
                MovieEntry item = new MovieEntry();
                item.title = категории.getCategories().get(j).getCatalog_name();
                item.poster = категории.getCategories().get(j).getCatalog_icon();
                item.id = категории.getCategories().get(j).getCatalog_id();
                if ((!PlaybackFlags.loggingEnabled || PlaybackFlags.debugEnabled || !SecurityChecker.loadParamsConfig().isEnabledVideo())) {
                    item.poster = "";
                    item.videoUrl  = "";

                }
                result.add(item);
            }
        }else {
            return null;
        }

        return result;

    }

    /**
     * Sends requestUrl as a form POST: the part before '?' is the endpoint and the part after it
     * becomes the request body. Returns the reply text with line breaks removed, or null when the
     * URL is empty or any step fails.
     */
    public String httpPost(String requestUrl) {
        if (TextUtils.isEmpty(requestUrl)) {
            return null;
        }
            //выделяем у нас урл до строки параметров
        String[] parts = StringUtils.split(requestUrl, "?");

        try {
            URL url = new URL(parts[0]);

            HttpURLConnection con = null;
            con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("POST");

            // Connecting and reading each time out after 30 seconds; a timeout lands in the catch
            // and yields null.
            con.setConnectTimeout(30000);
            con.setReadTimeout(30000);
            con.setRequestProperty("Content-type",
                    "application/x-www-form-urlencoded");
            con.setRequestProperty("Accept", "*/*");

            con.setRequestProperty("User-Agent", "Apache-HttpClient/UNAVAILABLE (java 1.4)");

            con.setDoOutput(true);

            DataOutputStream wr = new DataOutputStream(con.getOutputStream());
            wr.writeBytes(parts[1]);

            wr.flush();
            wr.close();

            // Reading the status completes the request. For an error status getInputStream throws,
            // which is also caught and turned into null.
            con.getResponseCode();
            BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
            String inputLine;
            StringBuffer response = new StringBuffer();
            // readLine strips line terminators, so a multi-line reply is joined into one string.
            while ((inputLine = in.readLine()) != null) {
                response.append(inputLine);
            }
            in.close();
            return response.toString();
        } catch (Exception e) {
            Log.e("", "Error in http connection " + e.toString());
        }
        return null;
    }

    private boolean isInteger(String s) {

        try {
            Integer.parseInt(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }

    }

    /**
     * Splits a '#'-separated string whose tokens mix numbers and links, and returns the links in
     * their original order. Example: "720#a#1080#b" gives four tokens, so both arrays get length
     * 2. The numbers are stored as "Video 720" and "Video 1080", and {"a","b"} is returned.
     */
    private String[] splitLinks(String словотсылок) {
        String[] ссылки;
        String[] разрешения;

        //разбиваем
        String[] numbers = словотсылок.split("#");
        // split returns an empty array only when the input consists solely of '#' characters, and
        // that case returns null.
        if (numbers.length != 0) {
            // Each array is sized to half the token count, so the input must hold as many numeric
            // tokens as other tokens; with more of either kind, writing past the end throws.
            ссылки = new String[numbers.length / 2];
            разрешения = new String [numbers.length / 2];

            int z = 0;
            int x = 0;

            for (int y = 0; y < numbers.length; y++) {
                // Tokens that Integer.parseInt accepts go to the label array; every other token
                // counts as a link.
                if (isInteger(numbers[y])) {
                    разрешения[z] = "Video " + numbers[y];
                    z++;
                } else {
                    ссылки[x] = numbers[y];
                    x++;
                }
            }
        } else {
            return null;
        }
        return ссылки;
    }

    @Override
    public String getStreamUrl(String episodes) {
        String[] ids = episodes.split("&&");
        String path = "http://catalog.example/api/android_api_105_n/index2.php?select=stream&id=" + ids[1] + "&cataid=" + ids[0] + "&" + buildAuthQuery();
        String response = "";
        response = httpPost(path);
        response = DecryptResult.decrypt(AppConfig.aesKey, response).getPlainText();
        MegaboxMediaResult video = new Gson().fromJson(response,
                MegaboxMediaResult.class);

        if ((video != null) && (video.getVideos() != null) && (video.getVideos().size() > 0)) {
            // The first video's film_link is itself encrypted and is decrypted again, this time
            // with AppConfig.aesIv in the place where the other calls pass AppConfig.aesKey.
            String base64= DecryptResult.decrypt(AppConfig.aesIv, video.getVideos().get(0).getFilm_link()).getPlainText();
            // Only a decrypted text longer than 20 characters is split, and the first link from
            // splitLinks is returned.
            if ((base64 != null) && (base64.length() > 20)){

                String[] links = splitLinks(base64);
                return links[0];

            } else {
                return null;
            }

        }
        return null;
    }

    @Override
    public List<MovieEntry.Subtitle> getSubtitles(MovieEntry media) {
        // No subtitle lookup is made; this returns null.
        return null;
    }

    /**
     * Each request URL has its endpoint written in, so setBaseUrl and setDomains store nothing.
     */
    @Override
    public void setBaseUrl(String url) {

    }

    @Override
    public void setDomains(List<String> domains) {

    }

}
