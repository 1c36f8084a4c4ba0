/*
 * Tests the static MovieSourceRegistry: how it chooses the active source from a priority list, and
 * how it hands base URLs and domain lists to the sources. Its state is static, so restore reloads
 * priorities, base URLs and domains from the shipped config after each test.
 */
package com.movie.mega.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.movie.mega.api.provider.MegaboxApi;
import com.movie.mega.api.provider.MovieApiClient;
import com.movie.mega.util.SecurityChecker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MovieSourceRegistryTest {

    @After
    public void restore() {
        MovieSourceRegistry.setPriorities(SecurityChecker.loadParamsConfig().getPriorities());
        MovieSourceRegistry.applyBaseUrls(SecurityChecker.loadParamsConfig().getBaseUrls());
        MovieSourceRegistry.applyDomains(SecurityChecker.loadParamsConfig().getDomains());
    }

    /** The first usable priority wins; with none usable the registry falls back to index 1 (MegaboxApi). */
    @Test
    public void noUsablePriorityFallsBackToIndexOne() {
        // 7 is unusable, so 0 is taken, which is MovieApiClient.
        MovieSourceRegistry.setPriorities(Arrays.asList(7, 0));
        assertSame(MovieApiClient.class, MovieSourceRegistry.getActiveSource().getClass());
        // Neither 5 nor 9 is usable, so index 1 is used.
        MovieSourceRegistry.setPriorities(Arrays.asList(5, 9));
        assertSame(MegaboxApi.class, MovieSourceRegistry.getActiveSource().getClass());
    }

    /** Base URLs go to the sources by position (empty ones change nothing); every source gets all domains. */
    @Test
    public void urlsAndDomainsAreHandedOut() {
        MovieSourceRegistry.applyBaseUrls(Arrays.asList("http://one/", "http://two/", "http://three/"));
        assertEquals("http://one/", MovieApiClient.baseUrl);
        // A list whose one URL is empty leaves the first source's URL as it was.
        MovieSourceRegistry.applyBaseUrls(Arrays.asList(""));
        assertEquals("http://one/", MovieApiClient.baseUrl);
        List<String> domains = Arrays.asList("0123456789abcdef", "fedcba9876543210");
        MovieSourceRegistry.applyDomains(domains);
        // assertSame: the sources keep the given list object itself.
        assertSame(domains, MovieApiClient.domainKeys);
    }
}
