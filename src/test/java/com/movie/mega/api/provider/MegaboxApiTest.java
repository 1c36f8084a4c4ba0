/*
 * Robolectric tests that drive MegaboxApi against a local catalogue server. They check how it
 * derives episode numbers, splits link strings, maps genres to catalogue codes, handles empty or
 * unreachable catalogues and blanks posters when the content switches require it. Private members
 * are reached by reflection through the get and call helpers. setUp points requests at the
 * catalogue server and resets the debug flag and SecurityChecker's static config before each test.
 * tearDown calls CatalogServer.clearProxy and resets the flag again, so a test that changes them
 * does not carry that into the next.
 */
package com.movie.mega.api.provider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.movie.mega.TestSupport;
import com.movie.mega.activity.MainActivity;
import com.movie.mega.api.model.MovieEntry;
import com.movie.mega.api.model.megabox.MegaboxMovieResult;
import com.movie.mega.prefs.PlaybackFlags;
import com.movie.mega.util.SecurityChecker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

import standin.CatalogServer;

/** MegaboxApi's rules: episode numbers, stream links, genre codes, empty lists, the content switches. */
@RunWith(RobolectricTestRunner.class)
public class MegaboxApiTest {
    /**
     * JUnit 4 makes a new test instance for each test method, so every test works with its own
     * MegaboxApi.
     */
    final MegaboxApi api = new MegaboxApi();

    @Before
    public void setUp() throws Exception {
        TestSupport.useCatalogServer();
        PlaybackFlags.debugEnabled = false;
        // The field is static, so set(null, ...) works with no instance; clearing it keeps a
        // config left by an earlier test from applying here.
        Field config = SecurityChecker.class.getDeclaredField("config");
        config.setAccessible(true);
        config.set(null, null); // the shipped params config (enabledVideo)
    }

    @After
    public void tearDown() {
        CatalogServer.clearProxy();
        PlaybackFlags.debugEnabled = false;
    }

    /**
     * Reads a declared field of class c, private or not; o is the instance, or null for a static
     * field such as MainActivity.GENRES.
     */
    static Object get(Class<?> c, Object o, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /**
     * getDeclaredMethod matches the exact parameter type, so type must be the declared one, not a
     * subclass; anything the method throws comes back wrapped in InvocationTargetException.
     */
    static Object call(Object api, String name, Class<?> type, Object arg) throws Exception {
        Method m = MegaboxApi.class.getDeclaredMethod(name, type);
        m.setAccessible(true);
        return m.invoke(api, arg);
    }

    /** The number after a "-", else of the whole name; of two numbers (S02E07) the second; none gives -1. */
    @Test
    public void episodeNumbersComeFromNames() throws Exception {
        assertEquals("12", MegaboxApi.extractDigits("Episode 12"));
        // Two digit runs come back joined by a space with leading zeros kept; when building
        // entries the second run is the one used.
        assertEquals("02 07", MegaboxApi.extractDigits("S02E07"));
        assertEquals("-1", MegaboxApi.extractDigits("Pilot"));
        // Gson's fromJson parses leniently, so the unquoted keys and single quotes are accepted;
        // the last listvideos item has no film_name at all.
        MegaboxMovieResult r = new Gson().fromJson("{content: [{}], listvideos: [{film_name: 'Episode 3'},"
                + " {film_name: 'Season 2 - Episode 4'}, {film_name: 'S02E07'}, {film_name: 'Pilot'}, {}]}", MegaboxMovieResult.class);
        MovieEntry m = (MovieEntry) call(api, "buildMovieEntry", MegaboxMovieResult.class, r);
        StringBuilder numbers = new StringBuilder();
        for (MovieEntry.Episode e : m.episodes) numbers.append(e.number).append(' ');
        // Traced: "Episode 3" gives 3, "Season 2 - Episode 4" takes the part after the dash (4),
        // "S02E07" the second number (7), "Pilot" -1 and the nameless item 0.
        assertEquals("3 4 7 -1 0 ", numbers.toString());
        // An entry built from a result with episodes gets type 1, the same type MovieApiClient
        // gives tvshows posts.
        assertEquals(1, m.type);
    }

    @Test
    public void splitLinksKeepsLinksWithoutTheirQualities() throws Exception {
        // The input alternates quality and link around '#'; only the links are returned, in their
        // original order.
        assertArrayEquals(new String[] {"http://h/a-720.m3u8", "http://h/a-480.m3u8"},
                (String[]) call(api, "splitLinks", String.class, "720#http://h/a-720.m3u8#480#http://h/a-480.m3u8"));
    }

    /** The main screen offers every genre that has a catalogue code, and only those. */
    @Test
    public void genreSlugsMapToCatalogueCodes() throws Exception {
        // genreCodes is an instance field and GENRES a static one, hence api here and null below.
        Map<?, ?> codes = (Map<?, ?>) get(MegaboxApi.class, api, "genreCodes");
        String[] offered = (String[]) get(MainActivity.class, null, "GENRES");
        // Comparing sizes as well as key sets catches a duplicate in GENRES, which the HashSet
        // alone would hide.
        assertEquals(codes.size(), offered.length);
        assertEquals(codes.keySet(), new HashSet<>(Arrays.asList(offered)));
        for (String g : offered)
            assertTrue(g, String.valueOf(codes.get(g)).matches("-1|0\\d\\d"));
        assertEquals("020", codes.get("sci-fi"));
    }

    /** An empty category list gives no items (null for the lists, empty for search); so does an unreachable catalogue. */
    @Test
    public void emptyCategoryListGivesNoItems() {
        // Category 3 is empty on the catalogue server: the list call gives null, while search
        // gives an empty list.
        assertNull(api.getMovieList(3));
        assertTrue(api.searchMovies("nothing like this", 1).isEmpty());
        // With port 9 as the proxy port the catalogue cannot be reached, and getPopularMovies then
        // returns null rather than throwing.
        System.setProperty("http.proxyPort", "9");
        assertNull(api.getPopularMovies(1));
    }

    @Test
    public void postersOnlyWhenContentSwitchesAllow() {
        // With debugEnabled off, item 11's poster is an image URL ending in its catalogue image
        // path.
        assertTrue(api.getMovieList(1).get(0).poster.endsWith("/img/catalog-11.png"));
        // Turning debugEnabled on blanks the poster in list results and in a single fetched movie
        // alike.
        PlaybackFlags.debugEnabled = true;
        assertEquals("", api.getMovieList(1).get(0).poster);
        assertEquals("", api.getMovie("11").poster);
    }
}
