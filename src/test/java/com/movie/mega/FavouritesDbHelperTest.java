/*
 * A Robolectric test of FavouritesDbHelper that inserts movie ids 1, 2 and 1 again. It then
 * removes movie 1 and checks that only movie 1 stops being a favourite, that movie 2 remains, and
 * that movie 3, which was never added, is not reported.
 */
package com.movie.mega;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FavouritesDbHelperTest {

    @Test
    public void insertAndRemoveTouchOnlyTheirMovie() {
        FavouritesDbHelper db = new FavouritesDbHelper(RuntimeEnvironment.getApplication());
        for (String id : new String[]{"1", "2", "1"}) {
            ContentValues values = new ContentValues();
            values.put("movie_id", id);
            db.insertFavourite(values);
        }
        assertTrue(db.isFavourite("1"));
        // Movie 1 was inserted twice, so isFavourite must still turn false after this one removal
        // despite the duplicate insert.
        db.removeFavourite("1");
        assertFalse(db.isFavourite("1"));
        assertTrue(db.isFavourite("2"));
        assertFalse(db.isFavourite("3"));
    }
}
