/*
 * Keeps favourite movies in a local SQLite table keyed by movie id. isFavourite looks a row up,
 * insertFavourite adds or overwrites one, and removeFavourite deletes it. The table is created
 * once, when the database file is first made at version 1.
 */
package com.movie.mega;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local "Favourites" table, one row per movie id.
 */
public class FavouritesDbHelper extends SQLiteOpenHelper {

    public FavouritesDbHelper(Context context) {
        super(context, "favourites.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // movie_id is the primary key, so there is at most one row per movie, and the conflict
        // rule in insertFavourite depends on that.
        db.execSQL("CREATE TABLE Favourites (movie_id TEXT PRIMARY KEY, movie_entry TEXT, movie_title TEXT,"
                + " movie_icon TEXT, movie_feature_img TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public boolean isFavourite(String movieId) {
        // try-with-resources closes the cursor on every path.
        try (Cursor cursor = getReadableDatabase().query("Favourites", null, "movie_id = ?",
                new String[]{movieId}, null, null, null)) {
            return cursor.getCount() > 0;
        }
    }

    public void insertFavourite(ContentValues values) {
        // With CONFLICT_REPLACE, saving an id that is already stored replaces its row instead of
        // failing.
        getWritableDatabase().insertWithOnConflict("Favourites", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void removeFavourite(String movieId) {
        getWritableDatabase().delete("Favourites", "movie_id = ?", new String[]{movieId});
    }
}
