package com.movie.mega;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadUtilsTest {

    /** Both Drive page forms become the direct file link; any other URL stays as it is. */
    @Test
    public void driveLinkConversion() {
        String direct = "https://drive.google.com/uc?export=download&id=AbC-12_x";
        assertEquals(direct, DownloadUtils.getVideoDriveLink("https://drive.google.com/file/d/AbC-12_x/view?usp=sharing"));
        assertEquals(direct, DownloadUtils.getVideoDriveLink("https://drive.google.com/open?id=AbC-12_x"));
        assertEquals("http://127.0.0.1/embed.php?v=1", DownloadUtils.getVideoDriveLink("http://127.0.0.1/embed.php?v=1"));
    }
}
