/*
 * Keeps a static list of MovieSource backends and forwards each query to the one at activeIndex.
 * initSources must run first, since every other method reads sources. setPriorities then picks the
 * active backend, and applyBaseUrls and applyDomains configure backends by list position.
 * activeIndex starts at 0, so before setPriorities runs the first source added is used.
 */
package com.movie.mega.api;

import android.util.Log;

import com.movie.mega.api.model.MovieEntry;
import com.movie.mega.api.provider.MegaboxApi;
import com.movie.mega.api.provider.MovieApiClient;

import java.util.ArrayList;
import java.util.List;

public class MovieSourceRegistry {
    /**
     * Order matters: priority values and base URL positions refer to indexes in this list.
     */
    static List<MovieSource> sources;
    static List<Integer> priorities;
    /**
     * Defaults to 0 until setPriorities runs.
     */
    static int activeIndex;


    public static void initSources(){
        sources = new ArrayList<>();
        // MovieApiClient is index 0 and MegaboxApi index 1; calling initSources again replaces
        // both with new instances, dropping base URLs and domains set earlier.
        sources.add(new MovieApiClient());
        sources.add(new MegaboxApi());
    }
    public static MovieSource getActiveSource(){
        return sources.get(activeIndex);
    }

    /**
     * Picks the first priority naming an existing index: with two sources and priorities [5, 1,
     * 0], 5 is out of range and activeIndex becomes 1. A negative entry passes the size check and
     * makes get throw.
     */
    public static void setPriorities(List<Integer> priorities) {
        MovieSourceRegistry.priorities = priorities;
        boolean hasPriority = false;
        for(int i=0; i< priorities.size(); i++){
            if(sources.size() > priorities.get(i) && sources.get(priorities.get(i)) != null){
                activeIndex = priorities.get(i);
                hasPriority = true;
                break;
            }
        }
        if(!hasPriority){
            // Falls back to index 1, the second source added by initSources.
            activeIndex = 1;
        }

    }
    /**
     * The int is forwarded as the page argument of MovieSource.searchMovies.
     */
    public static List<MovieEntry> searchMovies(String query, int year){
        return sources.get(activeIndex).searchMovies(query, year);
    };
    public static MovieEntry getMovie(String url){
        return sources.get(activeIndex).getMovie(url);
    }
    public static MovieEntry getMovieDetails(String movie_url){
        return sources.get(activeIndex).getMovieDetails(movie_url);
    }
    public static MovieEntry getMovieLinks(String movie_url){
        return sources.get(activeIndex).getMovieLinks(movie_url);
    }

    public static List<MovieEntry> getMovieList(int page){
        return sources.get(activeIndex).getMovieList(page);
    }
    public static List<MovieEntry> getPopularMovies(int page){
        return sources.get(activeIndex).getPopularMovies(page);
    }
    public static List<MovieEntry> browseMovies(String catalog, int page){
        return sources.get(activeIndex).browseMovies(catalog, page);
    }
    public static List<MovieEntry> searchByGenre(String query, int page){
        return sources.get(activeIndex).searchByGenre(query, page);
    }
    /**
     * Pairs URLs with sources by position: with 3 URLs and 2 sources, only the first two URLs are
     * applied; with 1 URL, the second source keeps its old base URL.
     */
    public static void applyBaseUrls(List<String> baseUrls) {
        int len = Math.min(baseUrls.size(), sources.size());
        for(int i=0; i<len; i++){
            sources.get(i).setBaseUrl(baseUrls.get(i));
        }
    }
    public static void applyDomains(List<String> domains) {
        int len = Math.min(domains.size(), sources.size());
        // Every source receives the same whole domain list, whatever its length.
        for(int i=0; i<sources.size(); i++){
            sources.get(i).setDomains(domains);
        }
    }

    public static String getStreamUrl(String url) {
        String stream_url  =  sources.get(activeIndex).getStreamUrl(url);
        // Logs the resolved URL, printing "null" when the source returns none.
        Log.e("MEDIA", String.valueOf(stream_url));
        return stream_url;
    }
    public static List<MovieEntry.Subtitle> getSubtitles(MovieEntry entry){
        return sources.get(activeIndex).getSubtitles(entry);
    }


}
