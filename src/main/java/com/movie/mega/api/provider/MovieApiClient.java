/*
 * Fetches movie and TV-show listings from a configurable JSON endpoint and turns each returned
 * post into a MovieEntry. Each list or lookup method builds a URL from baseUrl plus one of the
 * static path templates, optionally appends paging parameters, fetches it through resolveUrl,
 * parses the body with Gson into MovieResult or TVShowResult, and maps each post through one of
 * the two toMovieEntry overloads. resolveUrl is the one network path every request takes; it
 * returns the body directly when it looks like a URL or JSON, and otherwise passes it through
 * DecryptResult once per domain key. Stream and subtitle lookups chain two or more resolveUrl
 * calls. All configuration lives in static fields shared by every instance.
 */
package com.movie.mega.api.provider;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.webkit.URLUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.movie.mega.JsonUtils;
import com.movie.mega.api.MovieSource;
import com.movie.mega.api.model.MovieEntry;
import com.movie.mega.api.model.MovieResult;
import com.movie.mega.api.model.SubtitleResult;
import com.movie.mega.api.model.TVShowResult;
import com.movie.mega.prefs.PlaybackFlags;
import com.movie.mega.util.SecurityChecker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Gets the movies list json data like Titles,year and Thumbnail.
 */

public class MovieApiClient implements MovieSource {

  /**
   * All settings are static, so setBaseUrl and setDomains change every instance at once.
   */
  public static String baseUrl = "https://api.example/movie/v1/get_video_list";
  /**
   * Path templates are concatenated straight onto baseUrl, and String.format fills each %s with
   * the id, slug or query passed by the caller.
   */
  public static String searchPath = "?json=get_search_results&search=%s";
  public static String postPath = "?json=get_post&post_id=%s";
  public static String tvShowPath = "?json=get_post&post_type=tvshows&id=%s";
  public static String episodePath = "?json=get_post&post_type=episodes&slug=%s";
  public static String recentPostsPath = "?json=get_recent_posts";
  public static String trendsPath = "trends/?type=%s";
  public static String recentMoviesPath = "?json=get_recent_posts&post_type=post";
  public static String trendsAltPath = "trends/?type=%s";
  public static String recentTvShowsPath = "?json=get_recent_posts&post_type=tvshows";
  public static String trendsOtherPath = "trends/?type=%s";
  public static String categoryPath = "?json=get_category_posts&slug=%s";
  public static String categoryTvShowsPath = "?json=get_category_posts&post_type=tvshows&slug=%s";
  public static String ipLookupUrl = "https://player.videohost.example/ip2long.php";
  public static String maxUrlFormat = "https://videohost.example/get-max.php?id=%s&key=%s";
  public static String subtitleUrl = "https://sub.videohost.example/?data=%s";
  /**
   * Starts empty and is overwritten by each getStreamUrl call before it is used as the key
   * argument of maxUrlFormat.
   */
  public static String serverIp = "";
  /**
   * When false, no paging parameters are appended and the page argument of the list methods has no
   * effect.
   */
  public static boolean pagingEnabled = true;
  /**
   * With pageSize 45 and page 2 this renders "&count=45&page=2", which is appended after the
   * path's own query string.
   */
  public static String pagingParams = "&count=%d&page=%d";
  public static int pageSize = 45;
  /**
   * Starts null, so resolveUrl skips the decode pass until setDomains supplies a list of at least
   * two keys.
   */
  public static List<String> domainKeys;

  @Override
  public String getStreamUrl(String path) {
    //first fetch the value used as key
    serverIp = resolveUrl(ipLookupUrl);
    //then get uid
    String uid = Uri.parse(path).getQueryParameter("id");

    // The id query parameter of path and the freshly fetched serverIp fill maxUrlFormat in that
    // order; for example, a path ending in "?id=abc" gives get-max.php?id=abc&key= followed by the
    // fetched value. A path without id makes String.format insert "null".
    return resolveUrl(String.format(maxUrlFormat, uid, serverIp));
  }

  @Override
  public void setDomains(List<String> keys) {
    // A null list is ignored and the previous keys stay in place.
    if(keys!=null) {
      // The caller's list is stored by reference, so later changes the caller makes to it are seen
      // by resolveUrl.
      domainKeys = keys;
    }
  }

  @Override
  public void setBaseUrl(String url) {
    // A null or empty url is ignored, so the previous baseUrl stays in effect.
    if (url != null && !url.isEmpty()) {
      baseUrl = url;
    }
  }

  @Override
  public List<MovieEntry.Subtitle> getSubtitles(MovieEntry movie) {
    // Any exception thrown inside the try, for example from a server with a null link or a
    // subtitle fetch that yields no list, makes the method return null rather than a partial list.
    try {
      List<MovieEntry.Subtitle> subtitles = new ArrayList<>();
      List<String> uids = new ArrayList<>();
      Gson gson = new Gson();
      for (int i = 0; i < movie.servers.size(); i++) {
        MovieEntry.Player player = movie.servers.get(i);
        // Every "sub" query parameter of every server link is collected, so one link may
        // contribute several subtitle ids.
        List<String> subUids = Uri.parse(player.link).getQueryParameters("sub");
        if (subUids != null && subUids.size() > 0) {
          uids.addAll(subUids);
        }
      }

      //remove duplicates
      Set<String> hs = new LinkedHashSet<>();
      // The LinkedHashSet drops repeated ids while keeping first-seen order, so a subtitle shared
      // by two servers is fetched once; for example, [a, b, a] becomes [a, b].
      hs.addAll(uids);
      uids.clear();
      uids.addAll(hs);

      for (int i = 0; i < uids.size(); i++) {
        // One request per distinct id; each response is a JSON array whose label and file pairs
        // are flattened into a single result list.
        String json = resolveUrl(String.format(subtitleUrl, uids.get(i)));
        ArrayList<SubtitleResult> tempSubs = gson.fromJson(json, new TypeToken<ArrayList<SubtitleResult>>() {
        }.getType());
        if (tempSubs.size() > 0) {
          for (SubtitleResult subs : tempSubs) {
            MovieEntry.Subtitle subtitle = new MovieEntry.Subtitle();
            subtitle.label = subs.getLabel();
            subtitle.url = subs.getFile();
            subtitles.add(subtitle);
          }
        }
      }

      return subtitles;
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return null;
  }

  public MovieEntry toMovieEntry(MovieResult.PostsBean post) {
    MovieEntry movieEntry = new MovieEntry();
    movieEntry.title = post.getTitle_plain();
    movieEntry.description = post.getContent();
    movieEntry.slug = post.getSlug();
    movieEntry.id = String.valueOf(post.getId());
    movieEntry.url = post.getUrl();
    movieEntry.status = post.getStatus();
    // "tvshows" maps to type 1, "episodes" to 2 and anything else to 0; getType must not be null.
    // Each custom field holds a list and only its first value is taken.
    if (post.getType().equals("tvshows")) {
      movieEntry.type = 1;
    } else if (post.getType().equals("episodes")) {
      movieEntry.type = 2;
    } else {
      movieEntry.type = 0;
    }

    //trailer
    if (post.getCustom_fields().containsKey("youtube_id")) {
      movieEntry.trailer = post.getCustom_fields().get("youtube_id").get(0);
    }

    if (post.getCustom_fields().containsKey("release_date")) {
      movieEntry.releaseDate = post.getCustom_fields().get("release_date").get(0);
    }
    if (post.getCustom_fields().containsKey("poster_url")) {
      movieEntry.poster = post.getCustom_fields().get("poster_url").get(0);
    }
    if (post.getCustom_fields().containsKey("featureds_img")) {
      movieEntry.backdrop = post.getCustom_fields().get("featureds_img").get(0);
    }
    if (post.getCustom_fields().containsKey("vote_average")) {
      movieEntry.rating = post.getCustom_fields().get("vote_average").get(0);
    }
    if (post.getCustom_fields().containsKey("Runtime")) {
      movieEntry.duration = post.getCustom_fields().get("Runtime").get(0);
    }
    if (post.getCustom_fields().containsKey("Country")) {
      movieEntry.country = post.getCustom_fields().get("Country").get(0);
    }

    //players
    for (int j = 0; j < 15; j++) {
      // Players come from numbered custom-field groups and the scan stops at the first index
      // without an embed field, so at most 15 players (indices 0 to 14) are read and a gap ends
      // the list. The name, quality and type fields for that index must also exist, because
      // get(...).get(0) is called on them directly.
      if (post.getCustom_fields().containsKey(String.format(Locale.US, "player_%d_embed_player", j))) {
        MovieEntry.Player player = new MovieEntry.Player();
        player.name = post.getCustom_fields().get(String.format(Locale.US, "player_%d_name_player", j)).get(0);
        player.number = j;
        player.quality = post.getCustom_fields().get(String.format(Locale.US, "player_%d_quality_player", j)).get(0);
        player.type = post.getCustom_fields().get(String.format(Locale.US, "player_%d_type_player", j)).get(0);
        player.link = post.getCustom_fields().get(String.format(Locale.US, "player_%d_embed_player", j)).get(0);
        movieEntry.servers.add(player);
      } else {
        break;
      }
    }

    //episodes
    if (movieEntry.type == 1) {
      //only the first season is read
      for (int j = 0; j < 2000; j++) {

        // Episode titles and slugs are read for indices 0 up to 1999, stopping at the first
        // missing title.
        if (post.getCustom_fields().containsKey(String.format(Locale.US, "temporadas_0_episodios_%d_titlee", j))) {
          MovieEntry.Episode episode = new MovieEntry.Episode();
          episode.name = post.getCustom_fields().get(String.format(Locale.US, "temporadas_0_episodios_%d_titlee", j)).get(0);
          episode.link = post.getCustom_fields().get(String.format(Locale.US, "temporadas_0_episodios_%d_slug", j)).get(0);
          try {
            // A title that starts with an integer, such as "3 - Pilot", yields 3 through Scanner;
            // otherwise "Episode " is stripped and the rest parsed, so "Episode 12" yields 12.
            // Anything else, such as "Finale", throws and falls back to 0.
            Scanner scanner = new Scanner(episode.name);
            if (scanner.hasNextInt()) {
              episode.number = scanner.nextInt();
            } else {
              episode.number = Integer.parseInt(episode.name.replaceAll("Episode |Episode", "").trim());
            }
          } catch (Exception ex) {
            ex.printStackTrace();
            episode.number = 0;
          }
          movieEntry.episodes.add(episode);
        } else {
          break;
        }
      }

      // Log.e writes this count at error level.
      Log.e("DAPI", String.format(Locale.US, "tvshow episode count:%d", movieEntry.episodes.size()));
    }

    // poster and backdrop are cleared unless all three hold: loggingEnabled is true, debugEnabled is false and
    // the loaded config reports isEnabledVideo.
    if (!(PlaybackFlags.loggingEnabled && !PlaybackFlags.debugEnabled && SecurityChecker.loadParamsConfig().isEnabledVideo())) {
      movieEntry.poster = "";
      movieEntry.backdrop = "";
    }
    return movieEntry;
  }

  /**
   * Posts from the TV-show endpoints always get type 1 and an empty country, and read air dates instead
   * of a release date.
   */
  public MovieEntry toMovieEntry(TVShowResult.PostsBean post) {
    MovieEntry movieEntry = new MovieEntry();
    movieEntry.type = 1;
    movieEntry.title = post.getTitle_plain();
    movieEntry.description = post.getContent();
    movieEntry.slug = post.getSlug();
    movieEntry.id = String.valueOf(post.getId());
    movieEntry.url = post.getUrl();
    movieEntry.status = post.getStatus();
    movieEntry.country = "";

    //trailer
    if (post.getCustom_fields().containsKey("youtube_id")) {
      movieEntry.trailer = post.getCustom_fields().get("youtube_id").get(0);
    }

    if (post.getCustom_fields().containsKey("first_air_date")) {
      movieEntry.releaseDate = post.getCustom_fields().get("first_air_date").get(0);
    }
    if (post.getCustom_fields().containsKey("last_air_date")) {
      movieEntry.lastAirDate = post.getCustom_fields().get("last_air_date").get(0);
    }
    if (post.getCustom_fields().containsKey("poster_url")) {
      movieEntry.poster = post.getCustom_fields().get("poster_url").get(0);
    }
    if (post.getCustom_fields().containsKey("featureds_img")) {
      movieEntry.backdrop = post.getCustom_fields().get("featureds_img").get(0);
    }

    // Rating and runtime come from serie_vote_average and episode_run_time instead of the keys the
    // movie overload reads.
    if (post.getCustom_fields().containsKey("serie_vote_average")) {
      movieEntry.rating = post.getCustom_fields().get("serie_vote_average").get(0);
    }
    if (post.getCustom_fields().containsKey("episode_run_time")) {
      movieEntry.duration = post.getCustom_fields().get("episode_run_time").get(0);
    }

    //episodes
    //only the first season is read
    for (int j = 0; j < 2000; j++) {

      // This is the same first-season scan as the other overload, but it runs for every post here
      // because type is fixed at 1.
      if (post.getCustom_fields().containsKey(String.format(Locale.US, "temporadas_0_episodios_%d_titlee", j))) {
        MovieEntry.Episode episode = new MovieEntry.Episode();
        episode.name = post.getCustom_fields().get(String.format(Locale.US, "temporadas_0_episodios_%d_titlee", j)).get(0);
        episode.link = post.getCustom_fields().get(String.format(Locale.US, "temporadas_0_episodios_%d_slug", j)).get(0);
        try {
          Scanner scanner = new Scanner(episode.name);
          if (scanner.hasNextInt()) {
            episode.number = scanner.nextInt();
          } else {
            episode.number = Integer.parseInt(episode.name.replaceAll("Episode |Episode", "").trim());
          }
        } catch (Exception ex) {
          ex.printStackTrace();
          episode.number = 0;
        }
        movieEntry.episodes.add(episode);
      } else {
        break;
      }
    }

    Log.e("DAPI", String.format(Locale.US, "tvshow episode count:%d", movieEntry.episodes.size()));
    // This applies the same poster and backdrop clearing rule as the MovieResult overload.
    if (!(PlaybackFlags.loggingEnabled && !PlaybackFlags.debugEnabled && SecurityChecker.loadParamsConfig().isEnabledVideo())) {
      movieEntry.poster = "";
      movieEntry.backdrop = "";
    }
    return movieEntry;
  }


  @Override
  public List<MovieEntry> searchMovies(String searchQuery, int page) {

    List<MovieEntry> searchData = new ArrayList<>();
    MovieEntry movieEntry;
    Gson gson = new Gson();
    // For the query "war" on page 1 with paging on, the request ends in
    // "get_search_results&search=war&count=45&page=1".
    String jsonData = baseUrl + String.format(Locale.US, searchPath, searchQuery);
    //paging
    String pagingStr;
    if (pagingEnabled) {
      pagingStr = String.format(Locale.US, pagingParams, pageSize, page);
      jsonData += pagingStr;
    }
    jsonData = resolveUrl(jsonData);

    MovieResult entry = gson.fromJson(jsonData, MovieResult.class);
    // Unlike the list methods, entry is used without a null test, so an empty response raises a
    // NullPointerException to the caller. getCount must not exceed the size of getPosts.
    for (int i = 0; i < entry.getCount(); i++) {
      MovieResult.PostsBean post = entry.getPosts().get(i);
      movieEntry = toMovieEntry(post);
      searchData.add(movieEntry);
    }
    return searchData;
  }

  @Override
  public MovieEntry getMovie(String movieId) {
    // movieId is sent as post_id, and the post comes from the response's single post field rather
    // than the posts list.
    String jsonData = baseUrl + String.format(Locale.US, postPath, movieId);

    jsonData = resolveUrl(jsonData);

    Gson gson = new Gson();
    MovieResult entry = gson.fromJson(jsonData, MovieResult.class);

    // Returns null when there is no response or it carries no single post.
    if (entry != null && entry.getPost() != null) {
      return toMovieEntry(entry.getPost());
    }

    return null;
  }

  @Override
  public MovieEntry getMovieDetails(String movieId) {
    // Sends the same request as getMovie and returns the same result.
    return getMovie(movieId);
  }

  @Override
  public MovieEntry getMovieLinks(String movieId) {
    // The argument is sent as an episode slug through episodePath, and a returned post of type
    // "episodes" maps to type 2.
    String jsonData = baseUrl + String.format(Locale.US, episodePath, movieId);

    jsonData = resolveUrl(jsonData);

    Gson gson = new Gson();
    MovieResult entry = gson.fromJson(jsonData, MovieResult.class);

    if (entry != null && entry.getPost() != null) {
      return toMovieEntry(entry.getPost());
    }

    return null;
  }

  @Override
  public List<MovieEntry> getMovieList(int page) {

    List<MovieEntry> searchData = new ArrayList<>();
    MovieEntry movieEntry;
    Gson gson = new Gson();
    // Requests recent posts restricted to post_type=post.
    String jsonData = baseUrl + recentMoviesPath;
    //paging
    String pagingStr;
    if (pagingEnabled) {
      pagingStr = String.format(Locale.US, pagingParams, pageSize, page);
      jsonData += pagingStr;
    }

    jsonData = resolveUrl(jsonData);

    MovieResult entry = gson.fromJson(jsonData, MovieResult.class);
    // The entry != null test in the loop condition turns a failed fetch into an empty list instead
    // of an exception.
    for (int i = 0; entry != null && i < entry.getCount(); i++) {
      MovieResult.PostsBean post = entry.getPosts().get(i);
      movieEntry = toMovieEntry(post);
      searchData.add(movieEntry);

    }

    return searchData;
  }

  @Override
  public List<MovieEntry> getPopularMovies(int page) {
    List<MovieEntry> searchData = new ArrayList<>();
    MovieEntry movieEntry;
    Gson gson = new Gson();
    // Requests recent TV shows and parses them as TVShowResult, so every entry has type 1.
    String jsonData = baseUrl + recentTvShowsPath;
    //paging
    String pagingStr;
    if (pagingEnabled) {
      pagingStr = String.format(Locale.US, pagingParams, pageSize, page);
      jsonData += pagingStr;
    }

    jsonData = resolveUrl(jsonData);

    TVShowResult entry = gson.fromJson(jsonData, TVShowResult.class);
    for (int i = 0; entry != null && i < entry.getCount(); i++) {
      TVShowResult.PostsBean post = entry.getPosts().get(i);
      movieEntry = toMovieEntry(post);
      searchData.add(movieEntry);

    }
    return searchData;
  }

  @Override
  public List<MovieEntry> browseMovies(String category, int page) {

    List<MovieEntry> searchData = new ArrayList<>();
    MovieEntry movieEntry;
    Gson gson = new Gson();
    // category is sent as the category slug; posts are parsed as MovieResult, so their types
    // follow the tvshows, episodes or other mapping.
    String jsonData = baseUrl + String.format(Locale.US, categoryPath, category);
    //paging
    String pagingStr;
    if (pagingEnabled) {
      pagingStr = String.format(Locale.US, pagingParams, pageSize, page);
      jsonData += pagingStr;
    }

    jsonData = resolveUrl(jsonData);

    MovieResult entry = gson.fromJson(jsonData, MovieResult.class);
    for (int i = 0; entry != null && i < entry.getCount(); i++) {
      MovieResult.PostsBean post = entry.getPosts().get(i);
      movieEntry = toMovieEntry(post);
      searchData.add(movieEntry);

    }

    return searchData;
  }

  @Override
  public List<MovieEntry> searchByGenre(String genreName, int page) {
    List<MovieEntry> searchData = new ArrayList<>();
    MovieEntry movieEntry;
    Gson gson = new Gson();
    // Uses the category endpoint restricted to tvshows, and maps posts through the TV-show
    // overload.
    String jsonData = baseUrl + String.format(Locale.US, categoryTvShowsPath, genreName);
    //paging
    String pagingStr;
    if (pagingEnabled) {
      pagingStr = String.format(Locale.US, pagingParams, pageSize, page);
      jsonData += pagingStr;
    }

    jsonData = resolveUrl(jsonData);

    TVShowResult entry = gson.fromJson(jsonData, TVShowResult.class);
    for (int i = 0; entry != null && i < entry.getCount(); i++) {
      TVShowResult.PostsBean post = entry.getPosts().get(i);
      movieEntry = toMovieEntry(post);
      searchData.add(movieEntry);
    }

    return searchData;
  }

  /**
   * Returns the body as is when it is a web URL, or when it is valid JSON longer than 30
   * characters. Otherwise, if at least two domain keys are set, it runs the decode pass. Returns
   * null on an IOException, when no branch matches, or when decoding leaves an empty string.
   */
  public String resolveUrl(final String url) {
    // The full URL, and below it the full response body, are logged at error level.
    Log.e("DAPI", url);
    try {

      // A new client with 30-second connect and read timeouts is built for each call. execute()
      // blocks, so on Android this must run off the main thread.
      OkHttpClient.Builder builder = new OkHttpClient.Builder();
      builder.connectTimeout(30L, TimeUnit.SECONDS);
      builder.readTimeout(30L, TimeUnit.SECONDS);
      OkHttpClient client = builder.build();
      Request request = new Request.Builder().url(url).build();
      Call call = client.newCall(request);
      Response response = call.execute();
      // The whole body is read into memory and the HTTP status is not inspected, so a body
      // returned with any status goes through the same checks.
      String resolvedUrl = response.body().string();
      Log.e("DAPI", resolvedUrl);
      // A body counts as a URL only when both URLUtil and Patterns.WEB_URL accept it.
      if (URLUtil.isValidUrl(resolvedUrl) && Patterns.WEB_URL.matcher(resolvedUrl).matches()) {
        return resolvedUrl;
      } else if (resolvedUrl != null && resolvedUrl.length() > 30 && JsonUtils.isValidJson(resolvedUrl)) {
        // A JSON body of 30 characters or fewer is not returned here and falls through to the
        // decode branch.
        return resolvedUrl;
      }
      else if(resolvedUrl != null && domainKeys != null && domainKeys.size() >1){
        // the response is decoded once per configured entry
        for ( String key:domainKeys) {
          // Each pass decodes the output of the previous one, so the order of domainKeys decides
          // the result.
          resolvedUrl = DecryptResult.decrypt(key, resolvedUrl).toString();
        }
        // A decode pass that ends in an empty string falls through to the null return.
        if(!TextUtils.isEmpty(resolvedUrl)){
          return resolvedUrl;
        }
      }
    } catch (IOException e) {
      // Only IOException is caught here; other runtime exceptions, such as one thrown during
      // decoding, propagate to the caller.
      e.printStackTrace();

    }

    // Reached after an IOException, or when the body matches no branch, for example a non-JSON
    // body while fewer than two domain keys are set.
    return null;
  }
}
