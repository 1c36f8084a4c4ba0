/*
 * Defines what every movie backend offers: setting its base URL and domains, listing, browsing and
 * searching paged movie lists, fetching one movie's details or links, and resolving stream URLs
 * and subtitles.
 */
package com.movie.mega.api;

import com.movie.mega.api.model.MovieEntry;

import java.util.List;

public interface MovieSource {
    void setBaseUrl(String baseUrl);
    void setDomains(List<String> domains);
    List<MovieEntry> getMovieList(int page);
    List<MovieEntry> getPopularMovies(int page);
    List<MovieEntry> browseMovies(String catalog, int page);
    List<MovieEntry> searchMovies(String query, int page);
    List<MovieEntry> searchByGenre(String query, int page);
    MovieEntry getMovie(String url);
    MovieEntry getMovieDetails(String movie_url);
    MovieEntry getMovieLinks(String movie_url);
    String getStreamUrl(String file_url);
    List<MovieEntry.Subtitle> getSubtitles(MovieEntry entry);
}
