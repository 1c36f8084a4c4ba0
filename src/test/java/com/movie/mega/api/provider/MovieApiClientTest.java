/*
 * Robolectric tests for MovieApiClient against a local movie server. They cover how posts become
 * MovieEntry objects (types, player servers, episodes), which branch resolveUrl takes, and how
 * subtitles are gathered. setUp starts the server for each test and keeps it for its port and base
 * URL. The post helper builds a post from JSON, so each test supplies only the custom_fields it
 * needs. resolveUrlBranches changes the static baseUrl and domain list and sets them back, so
 * later tests see the original values.
 */
package com.movie.mega.api.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.movie.mega.TestSupport;
import com.movie.mega.api.model.MovieEntry;
import com.movie.mega.api.model.MovieResult;
import com.movie.mega.api.model.TVShowResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.MovieApiServer;

@RunWith(RobolectricTestRunner.class)
public class MovieApiClientTest {
    /**
     * JUnit creates a new test instance for each method, so every test gets a fresh client.
     */
    private final MovieApiClient client = new MovieApiClient();
    /**
     * Set in setUp; its port and base URL build the expected links.
     */
    private MovieApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.useMovieServer();
    }

    /**
     * Builds a post with id 7, the given type and title T. fields is spliced raw into
     * custom_fields, so it must be empty or comma-separated JSON members.
     */
    private static MovieResult.PostsBean post(String type, String fields) {
        return new Gson().fromJson("{\"id\":7,\"type\":\"" + type + "\",\"title_plain\":\"T\",\"custom_fields\":{" + fields + "}}",
                MovieResult.PostsBean.class);
    }

    @Test
    public void postTypesMapToEntryTypes() {
        // tvshows gives type 1, episodes gives 2, and any other post type gives 0.
        assertEquals(1, client.toMovieEntry(post("tvshows", "")).type);
        assertEquals(2, client.toMovieEntry(post("episodes", "")).type);
        assertEquals(0, client.toMovieEntry(post("post", "")).type);
        // The TVShowResult overload gives 1 even though this post's type field says post.
        TVShowResult.PostsBean show = new Gson().fromJson("{\"id\":8,\"type\":\"post\",\"custom_fields\":{}}", TVShowResult.PostsBean.class);
        assertEquals(1, client.toMovieEntry(show).type);
    }

    @Test
    public void playersAreReadInOrderUntilTheFirstGap() {
        // %1$d puts the same player index into all four keys; each value is a one-element JSON
        // array.
        String player = "\"player_%1$d_name_player\":[\"N%1$d\"],\"player_%1$d_quality_player\":[\"Q\"],"
                + "\"player_%1$d_type_player\":[\"iframe\"],\"player_%1$d_embed_player\":[\"http://e/%1$d\"]";
        // Players 0, 1 and 3 are given; reading stops at the missing index 2, so player 3 is never
        // reached and two servers remain.
        MovieEntry entry = client.toMovieEntry(post("post",
                String.format(player, 0) + "," + String.format(player, 1) + "," + String.format(player, 3)));
        assertEquals(2, entry.servers.size());
        assertEquals("N1", entry.servers.get(1).name);
        // A server keeps its player index as its number and its embed URL as its link.
        assertEquals(1, entry.servers.get(1).number);
        assertEquals("http://e/1", entry.servers.get(1).link);
    }

    @Test
    public void episodeNumbersComeFromTheirTitles() {
        // Title and slug keys for episodes of season 0; %1$d is the episode index and %2$s the
        // title.
        String episode = "\"temporadas_0_episodios_%1$d_titlee\":[\"%2$s\"],\"temporadas_0_episodios_%1$d_slug\":[\"s%1$d\"]";
        MovieEntry entry = client.toMovieEntry(post("tvshows", String.format(episode, 0, "3 - Pilot") + ","
                + String.format(episode, 1, "Episode 12") + "," + String.format(episode, 2, "Episode 5 Finale")));
        // "3 - Pilot" gives 3 and "Episode 12" gives 12, but "Episode 5 Finale" gives 0 even
        // though it contains a 5.
        assertEquals(Arrays.asList(3, 12, 0), Arrays.asList(entry.episodes.get(0).number, entry.episodes.get(1).number,
                entry.episodes.get(2).number));
        // The episode's slug becomes its link.
        assertEquals("s1", entry.episodes.get(1).link);
    }

    /** resolveUrl: a URL or long JSON passes as it is, anything else is decoded with the domains; nothing fetched gives empty lists. */
    @Test
    public void resolveUrlBranches() {
        // maxUrlFormat takes a video id and the value that ipLookupUrl resolves to (checked
        // below); resolving it gives the server's HLS playlist for that id.
        String stream = client.resolveUrl(String.format(MovieApiClient.maxUrlFormat, "v101a", "2130706433"));
        assertEquals("http://127.0.0.1:" + server.port() + "/hls/v101a.m3u8", stream);
        // The recent-movies body is returned as fetched, so it still starts with the JSON '{'.
        assertTrue(client.resolveUrl(MovieApiClient.baseUrl + MovieApiClient.recentMoviesPath).startsWith("{"));
        assertEquals("2130706433", client.resolveUrl(MovieApiClient.ipLookupUrl));
        // The full list is kept so the finally block can restore it even if an assertion fails,
        // since the list is static and shared by every client.
        List<String> domains = MovieApiClient.domainKeys;
        try {
            client.setDomains(Arrays.asList(domains.get(0)));
            // With only the first domain key, resolveUrl gives null for the lookup URL.
            assertNull(client.resolveUrl(MovieApiClient.ipLookupUrl));
        } finally {
            client.setDomains(domains);
        }
        // Nothing listens on port 9, so the fetch fails and resolveUrl returns null.
        assertNull(client.resolveUrl("http://127.0.0.1:9/closed"));
        // With baseUrl on the closed port, the list calls return empty lists rather than null; the
        // last line points it back at the server for later tests.
        MovieApiClient.baseUrl = "http://127.0.0.1:9/closed";
        assertTrue(client.getMovieList(1).isEmpty());
        assertTrue(client.getPopularMovies(1).isEmpty());
        MovieApiClient.baseUrl = server.baseUrl();
    }

    /** Subtitle ids shared by servers are fetched once; one failing id discards the whole list. */
    @Test
    public void subtitlesAreDeduplicatedAndAllOrNothing() throws Exception {
        String host = "http://127.0.0.1:" + server.port();
        MovieEntry movie = client.getMovie("101");

        List<String> found = new ArrayList<>();
        // Each subtitle is recorded as label plus URL, in the order getSubtitles returns them.
        for (MovieEntry.Subtitle subtitle : client.getSubtitles(movie)) {
            found.add(subtitle.label + " " + subtitle.url);
        }
        assertEquals(List.of("English " + host + "/subs/s101en.vtt", "Spanish " + host + "/subs/s101es.vtt",
                "French " + host + "/subs/s101fr.vtt"), found);

        // Appending an id the server does not serve to the second server's link turns the whole
        // result into null.
        movie.servers.get(1).link += "&sub=s999xx";
        assertNull(client.getSubtitles(movie));
    }
}
