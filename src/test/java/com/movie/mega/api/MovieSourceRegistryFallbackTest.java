package com.movie.mega.api;

import static org.junit.Assert.assertSame;

import com.movie.mega.util.SecurityChecker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MovieSourceRegistryFallbackTest {

    @After
    public void tearDown() {
        MovieSourceRegistry.setPriorities(SecurityChecker.loadParamsConfig().getPriorities());
    }

    /** The first usable priority wins; with none usable the registry falls back to index 1 (MegaboxApi). */
    @Test
    public void noUsablePriorityFallsBackToIndexOne() {
        MovieSourceRegistry.setPriorities(Arrays.asList(7, 0));
        assertSame(MovieSourceRegistry.sources.get(0), MovieSourceRegistry.getActiveSource());
        MovieSourceRegistry.setPriorities(Arrays.asList(5, 9));
        assertSame(MovieSourceRegistry.sources.get(1), MovieSourceRegistry.getActiveSource());
    }
}
