/*
 * Tests the update dialog that MainActivity shows at start when the config holds an update.
 * useConfig swaps SecurityChecker's cached static config through reflection for the raw
 * params_config resource with the given top-level fields overlaid. AdManagerTest also uses it.
 * tearDown clears the cache after each test so later tests start from the shipped config.
 */
package com.movie.mega.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.movie.mega.App;
import com.movie.mega.R;
import com.movie.mega.TestSupport;
import com.movie.mega.activity.MainActivity;
import com.movie.mega.util.SecurityChecker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UpdateDialogsTest {
    /**
     * A JSON prefix left open after forceUpdate:, so callers finish it with "false}" or "true}";
     * unquoted keys and single quotes rely on Gson's lenient parsing.
     */
    private static final String UPDATE = "{updateTitle:'New version',updateMessage:'Please update',"
            + "updateLink:'https://example.test/app.apk',forceUpdate:";

    /** Replaces SecurityChecker's cached config by the shipped one with the given fields changed (null: shipped). */
    static void useConfig(String changes) throws Exception {
        Field field = SecurityChecker.class.getDeclaredField("config");
        field.setAccessible(true);
        if (changes == null) {
            field.set(null, null);
            return;
        }
        JsonObject config = JsonParser.parseReader(new InputStreamReader(
                App.getInstance().getResources().openRawResource(R.raw.params_config))).getAsJsonObject();
        // Each top-level key of the changes replaces or adds the same key in the shipped object; a
        // nested object is replaced whole, not merged.
        for (Map.Entry<String, com.google.gson.JsonElement> e : JsonParser.parseString(changes).getAsJsonObject().entrySet()) {
            config.add(e.getKey(), e.getValue());
        }
        // Gson maps the merged JSON onto ParamsConfig, which becomes the cached config.
        field.set(null, new Gson().fromJson(config, SecurityChecker.ParamsConfig.class));
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.useMovieServer();
    }

    @After
    public void tearDown() throws Exception {
        useConfig(null);
    }

    private MainActivity start(String changes) throws Exception {
        useConfig(changes);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void click(AlertDialog dialog, int button) {
        // The main looper is idled so work posted by the button's handler runs before the caller's
        // checks.
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Update prompt: an update in the config shows the dialog at start; "Update Now" opens the link. */
    @Test
    public void startShowsUpdateAndUpdateNowOpensLink() throws Exception {
        MainActivity activity = start(UPDATE + "false}");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("New version", shadowOf(dialog).getTitle().toString());
        assertEquals("Please update", shadowOf(dialog).getMessage().toString());

        // The positive button starts an ACTION_VIEW intent for the update link.
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.test/app.apk", intent.getDataString());
    }

    /** No update, no dialog; Cancel and cancelling close the activity only when forced; forced ignores back. */
    @Test
    public void cancelClosesOnlyWhenForced() throws Exception {
        start(null);
        // The shipped config holds no update, so no dialog is shown.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Each forced value is run twice: once with the Cancel button, once with back and then
        // cancel().
        for (boolean forced : new boolean[]{false, true}) {
            MainActivity activity = start(UPDATE + forced + "}");
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            click(dialog, AlertDialog.BUTTON_NEGATIVE);
            // Cancel finishes the activity only when the update is forced.
            assertEquals(forced, activity.isFinishing());

            activity = start(UPDATE + forced + "}");
            dialog = ShadowAlertDialog.getLatestAlertDialog();
            // The dialog is cancelable only when not forced; when forced, back leaves it showing,
            // and in neither case does back finish the activity.
            assertEquals(!forced, shadowOf(dialog).isCancelable());
            dialog.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(forced, dialog.isShowing());
            assertFalse(activity.isFinishing());
            // cancel() finishes the activity only when forced; unforced, the dialog was already
            // closed by back.
            dialog.cancel();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(forced, activity.isFinishing());
        }
    }
}
