/*
 * Robolectric tests of CheckInManager and its CheckInDialog. The first test seeds saved Records
 * into the default SharedPreferences, opens MainActivity and drives the dialog: it checks in,
 * shares, and answers the invite request itself. The other tests call the manager directly to
 * check the streak bonus bands, the streak that is worked out from saved dates, and the once-a-day
 * limits. Several tests clear CheckInManager.instance between steps, so the next getInstance
 * reloads its state from preferences rather than reusing memory.
 */
package com.movie.checkin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContextWrapper;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.movie.checkin.dialog.CheckInDialog;
import com.movie.mega.TestSupport;
import com.movie.mega.activity.MainActivity;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import model.Records;

@RunWith(RobolectricTestRunner.class)
public class CheckInManagerTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Points MovieApiClient at the local test server, so the lists that MainActivity loads get
        // their data from it.
        TestSupport.useMovieServer();
        app = RuntimeEnvironment.getApplication();
        // Clearing the singleton makes each test build its manager from this test's preferences
        // rather than reuse one cached by an earlier test.
        CheckInManager.instance = null;
    }

    /** Midnight of today minus each of the given days, in order. */
    private static List<Date> daysAgo(int... days) {
        List<Date> dates = new ArrayList<>();
        for (int d : days) {
            Calendar c = Calendar.getInstance();
            // The day is subtracted before the clock fields are zeroed, so each date is that day's
            // midnight; daysAgo(1), for example, is yesterday at 00:00:00.000.
            c.add(Calendar.DATE, -d);
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            dates.add(c.getTime());
        }
        return dates;
    }

    /** Check-in and share: Movies list FAB → dialog; Check In adds the bonus, Share → 4135 OK adds 1 once. */
    @Test
    public void checkInAndShareFromMoviesList() throws Exception {
        Records records = new Records();
        // A single check-in 40 days ago shows on the calendar but is too old to join a streak, so
        // today's check-in earns only the base bonus of 1.
        records.setDates(daysAgo(40));
        records.setCumulatePoints(3);
        // The records are saved in Gson form under the key the manager reads, and this happens
        // before MainActivity is built so the manager loads them.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("CheckIn_Config_2dsa", new Gson().toJson(records)).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View fab = activity.getSupportFragmentManager().getFragments().get(0).getView()
                .findViewById(com.movie.mega.R.id.floatingActionButton);
        assertEquals(View.VISIBLE, fab.getVisibility());
        fab.performClick();
        // The click posts work to the main looper, and idling it lets the dialog appear.
        shadowOf(Looper.getMainLooper()).idle();
        CheckInDialog dialog = activity.checkinDialog;
        assertTrue(dialog.isShowing());
        MaterialCalendarView calendar = dialog.findViewById(R.id.calendarView);
        assertEquals(List.of(CalendarDay.from(records.getDates().get(0))), calendar.getSelectedDates());
        TextView points = dialog.findViewById(R.id.point_num);
        TextView added = dialog.findViewById(R.id.add_point);
        TextView checkIn = dialog.findViewById(R.id.button);
        TextView share = dialog.findViewById(R.id.shareButton);
        assertEquals("3", points.getText().toString());

        checkIn.performClick();
        // The points go from 3 plus a bonus of 1 to 4, and today is added to the calendar's
        // selected days.
        assertEquals("4", points.getText().toString());
        assertEquals("+1", added.getText().toString());
        assertEquals("Already Checked. Come back Tmr!", checkIn.getText().toString());
        assertTrue(calendar.getSelectedDates().contains(CalendarDay.today()));

        share.performClick();
        ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(4135, sent.requestCode);
        assertEquals("com.google.android.gms.appinvite.ACTION_APP_INVITE", sent.intent.getAction());
        // An OK result for request 4135 awards one share point, so the total goes from 4 to 5.
        shadowOf(activity).receiveResult(sent.intent, Activity.RESULT_OK, null);
        assertEquals("Yah Shared", share.getText().toString());
        assertEquals("5", points.getText().toString());
        assertEquals("+1", added.getText().toString());
        // A second OK result on the same day is refused, so the total stays at 5 and only the
        // button text changes.
        shadowOf(activity).receiveResult(sent.intent, Activity.RESULT_OK, null);
        assertEquals("Already Shared, Comeback Tmr!", share.getText().toString());
        assertEquals("5", points.getText().toString());
    }

    @Test
    public void streakBonusTable() {
        CheckInManager manager = new CheckInManager();
        // Each row is {streak, bonus}: the bonus is 1 for streaks of 1 to 5 days, 2 for 6 to 10, 4
        // for 11 to 15 and 5 from 16 on, and each band is checked at both of its ends.
        int[][] table = {{1, 1}, {5, 1}, {6, 2}, {10, 2}, {11, 4}, {15, 4}, {16, 5}, {40, 5}};
        for (int[] row : table) {
            assertEquals("streak " + row[0], row[1], manager.getStreakBonus(row[0]));
        }
    }

    @Test
    public void streakSurvivesRestart() {
        CheckInManager manager = CheckInManager.getInstance(app);
        // These dates cover days 12 to 8, then skip day 7, then cover days 6 to 1, so the only
        // unbroken run ending yesterday is 6 days long.
        manager.records.setDates(daysAgo(12, 11, 10, 9, 8, 6, 5, 4, 3, 2, 1));
        manager.saveRecords(manager.records);
        CheckInManager.instance = null;
        manager = CheckInManager.getInstance(app);
        assertEquals(6, manager.streak);
        // Today's check-in makes the streak 7, which falls in the 6 to 10 band, so the points go
        // from 0 to 2.
        assertTrue(manager.checkIn());
        assertEquals(2, manager.getPoints());

        // With yesterday missing, no run reaches today, so after the reload the streak is 0.
        manager.records.setDates(daysAgo(3, 2));
        manager.saveRecords(manager.records);
        CheckInManager.instance = null;
        assertEquals(0, CheckInManager.getInstance(app).streak);
    }

    @Test
    public void checkInAndShareOnceADay() {
        CheckInManager manager = CheckInManager.getInstance(app);
        // With no history, the check-in earns 1 and the first share earns 1, giving 2; a second
        // check-in on the same day is refused.
        assertTrue(manager.checkIn());
        assertFalse(manager.checkIn());
        assertTrue(manager.shareForPoints());
        assertEquals(2, manager.getPoints());

        CheckInManager.instance = null;
        // The manager is reloaded through a wrapper context but reaches the same saved records, so
        // today's check-in and share are both refused, the points stay at 2 and only one date is
        // recorded.
        manager = CheckInManager.getInstance(new ContextWrapper(app)); // a first caller's activity context
        assertFalse(manager.checkIn());
        assertFalse(manager.shareForPoints());
        assertEquals(2, manager.getPoints());
        assertEquals(1, manager.getDates().size());
    }
}
