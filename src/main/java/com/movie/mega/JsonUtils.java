/*
 * Checks with Gson whether a string is exactly one JSON value.
 */
package com.movie.mega;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.StringReader;

public class JsonUtils {
    /**
     * True when the whole text is one strict JSON value.
     */
    public static boolean isValidJson(String json) {
        try {
            JsonReader reader = new JsonReader(new StringReader(json));
            new Gson().getAdapter(JsonElement.class).read(reader);
            // Text after the first value either makes peek throw or keeps it from reaching
            // END_DOCUMENT, so "{} x" yields false. Null input fails in StringReader and also
            // yields false.
            return reader.peek() == JsonToken.END_DOCUMENT;
        } catch (Exception e) {
            return false;
        }
    }
}
