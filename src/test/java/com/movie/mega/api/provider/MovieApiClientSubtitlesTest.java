package com.movie.mega.api.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.movie.mega.TestSupport;
import com.movie.mega.api.model.MovieEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MovieApiClientSubtitlesTest {

    /** Subtitle ids shared by servers are fetched once; one failing id discards the whole list. */
    @Test
    public void subtitlesAreDeduplicatedAndAllOrNothing() throws Exception {
        String host = "http://127.0.0.1:" + TestSupport.useMovieServer().port();
        MovieApiClient client = new MovieApiClient();
        MovieEntry movie = client.getMovie("101");

        List<String> found = new ArrayList<>();
        for (MovieEntry.Subtitle subtitle : client.getSubtitles(movie)) {
            found.add(subtitle.label + " " + subtitle.url);
        }
        assertEquals(List.of("English " + host + "/subs/s101en.vtt", "Spanish " + host + "/subs/s101es.vtt",
                "French " + host + "/subs/s101fr.vtt"), found);

        movie.servers.get(1).link += "&sub=s999xx";
        assertNull(client.getSubtitles(movie));
    }
}
