/*
 * Runs the welcome screen's holiday import end to end against the local content server. On a fresh
 * launch MainActivity starts the welcome screen; the test replays that intent, taps import and
 * waits for the start button. It then returns to MainActivity and checks the stored events. There
 * must be six holidays, each with repeat value 1, at nine o'clock, within the next year and on the
 * dates their rules fix. Their image paths must be built on the server base. An ImageService start
 * is also expected once the main screen resumes.
 */
package com.yalantis.myday.holidays;

import static com.yalantis.myday.server.ServerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.yalantis.myday.App;
import com.yalantis.myday.R;
import com.yalantis.myday.activities.MainActivity;
import com.yalantis.myday.activities.WelcomeActivity;
import com.yalantis.myday.model.Event;
import com.yalantis.myday.model.enums.EventType;
import com.yalantis.myday.services.ImageService;
import com.yalantis.myday.stubs.server.ContentServer;

import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HolidayImportWelcomeTest {

    @Test
    public void welcomeImportAddsEachHolidayOnItsNextDate() throws Exception {
        ContentServer server = new ContentServer();
        String base = "http://127.0.0.1:" + server.start(0);
        System.setProperty("myday.server", base);
        try {
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            // MainActivity started the welcome screen during setup. It is paused and stopped while
            // the welcome screen is in front, then restarted below, as a real task switch would
            // do.
            Intent welcomeIntent = shadowOf(main.get()).getNextStartedActivity();
            main.pause().stop();
            WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, welcomeIntent).setup().get();

            welcome.findViewById(R.id.button_import_holidays).performClick();
            View start = welcome.findViewById(R.id.button_start_using_my_day);
            // The start button appears once the import ends. By then the progress bar is gone and
            // the import button is enabled again.
            waitFor(() -> start.getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, welcome.findViewById(R.id.progressBarWelcome).getVisibility());
            assertTrue(welcome.findViewById(R.id.button_import_holidays).isEnabled());
            start.performClick();
            assertTrue(welcome.isFinishing());
            // Restarting and resuming MainActivity after the welcome screen finishes lets it
            // reload the events. Idling drains the work this posts.
            main.restart().resume();
            shadowOf(Looper.getMainLooper()).idle();

            Map<String, Event> events = new HashMap<>();
            // Every stored event must be a holiday with repeat value 1. It must lie strictly in
            // the future, less than a year ahead, at hour 9.
            for (Event event : App.getDataBaseConnector().getTableEvent().getCache()) {
                assertEquals(EventType.HOLIDAY, event.getType());
                assertEquals(1, event.getRepeat());
                DateTime date = new DateTime(event.getDate());
                assertTrue(date.isAfterNow() && date.isBefore(DateTime.now().plusYears(1)));
                assertEquals(9, date.getHourOfDay());
                // Events are keyed by name, so a duplicated holiday would leave the map with fewer
                // than six entries.
                events.put(event.getName(), event);
            }
            assertEquals(6, events.size());
            DateTime christmas = new DateTime(events.get("Christmas").getDate());
            assertEquals(12, christmas.getMonthOfYear());
            assertEquals(25, christmas.getDayOfMonth());
            // Mother's Day is the second Sunday of May, so it falls between 8 and 14 May.
            // Thanksgiving is the fourth Thursday of November, so it falls between 22 and 28.
            assertWeekday(events.get("Mother's Day"), 5, 8, DateTimeConstants.SUNDAY);
            assertWeekday(events.get("Thanksgiving"), 11, 22, DateTimeConstants.THURSDAY);
            DateTime easter = new DateTime(events.get("Easter").getDate());
            assertEquals(DateTimeConstants.SUNDAY, easter.getDayOfWeek());
            // Easter must be a Sunday strictly between 21 March and 26 April of its own year.
            // withDate keeps the time of day, so only the date decides the comparison.
            assertTrue(easter.isAfter(easter.withDate(easter.getYear(), 3, 21))
                    && easter.isBefore(easter.withDate(easter.getYear(), 4, 26)));
            // Christmas takes wallpaper w1 at display size, on the same base URL the server was
            // started with.
            assertEquals(base + "/img/w1?width=" + App.getDisplayWidth() + "&height=" + App.getDisplayHeight(),
                    events.get("Christmas").getImageBigPath());
            assertEquals(ImageService.class.getName(),
                    shadowOf(main.get()).getNextStartedService().getComponent().getClassName());
        } finally {
            server.stop();
        }
    }

    /** The nth weekday of a month falls on one of the seven days from firstDay. */
    private static void assertWeekday(Event event, int month, int firstDay, int weekday) {
        DateTime date = new DateTime(event.getDate());
        assertEquals(month, date.getMonthOfYear());
        assertEquals(weekday, date.getDayOfWeek());
        // For example, firstDay 8 admits days 8 through 14, the seven days in which a second
        // Sunday must fall.
        assertTrue(date.getDayOfMonth() >= firstDay && date.getDayOfMonth() < firstDay + 7);
    }
}
