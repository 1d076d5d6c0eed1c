/*
 * Drives EventCreatorActivity from MainActivity's buttons: it creates a repeating event through
 * the date and time dialogs, edits it and deletes it, checking the database, the cache, the
 * notification times and the pager; a second test checks that an empty name is refused. The
 * helpers find views depth first, fetch dialogs by fragment tag after idling the looper, build the
 * creator from the intent a click started, and submit a name.
 */
package com.yalantis.myday.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.yalantis.myday.App;
import com.yalantis.myday.R;
import com.yalantis.myday.model.Event;
import com.yalantis.myday.model.NotificationModel;

import java.time.Duration;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EventCreatorScreenTest {

    /**
     * Depth-first search that tests the root itself first, then the children in order; returns the
     * first match, or null when there is none.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static AlertDialog dialog(EventCreatorActivity creator, String tag) {
        // The dialog fragment is added by a pending transaction, so the looper is idled before the
        // lookup, or findFragmentByTag could return null.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ((DialogFragment) creator.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private static EventCreatorActivity open(MainActivity main, int button) {
        main.findViewById(button).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The started intent is passed on so that the creator receives the same extras
        // MainActivity put in it.
        return Robolectric.buildActivity(EventCreatorActivity.class, intent).setup().get();
    }

    private static void done(EventCreatorActivity creator, String name) {
        ((EditText) creator.findViewById(R.id.editText_event_name)).setText(name);
        creator.findViewById(R.id.button_done).performClick();
        // Advances the paused looper's clock by one second, so work the done click posted with a
        // delay up to that long runs before any checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void createsAnAnnualEventFromThePickersThenEditsAndDeletesIt() {
        // Party is saved first and is two days away, so the new annual Trip sorts after it: index
        // 1 in the cache and page 1 in the pager.
        Event party = new Event();
        party.setName("Party");
        party.setDate(new DateTime().plusDays(2).toString());
        App.getCacheManager().save(party);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.view_pager);

        EventCreatorActivity creator = open(main, R.id.button_new_event);
        creator.findViewById(R.id.checkBox_repeat).performClick();
        creator.findViewById(R.id.layout_tap_to_change_date).performClick();
        LocalDate day = LocalDate.now().minusDays(10);
        AlertDialog date = dialog(creator, "datePicker");
        // The year is set to 2000 and the month and day to ten days ago; DatePicker months count
        // from zero, hence the minus 1.
        find(date.getWindow().getDecorView(), DatePicker.class).updateDate(2000, day.getMonthOfYear() - 1, day.getDayOfMonth());
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog time = dialog(creator, "timer_picker_tag");
        TimePicker picker = find(time.getWindow().getDecorView(), TimePicker.class);
        picker.setHour(18);
        picker.setMinute(45);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(String.valueOf(day.getDayOfMonth()), ((TextView) creator.findViewById(R.id.textView_days)).getText());
        assertEquals(String.valueOf(day.getMonthOfYear()), ((TextView) creator.findViewById(R.id.textView_month)).getText());
        done(creator, "Trip");

        assertTrue(creator.isFinishing());
        Event trip = App.getCacheManager().getEvents().get(1);
        Event saved = App.getDataBaseConnector().getTableEvent().select(trip.getId());
        assertEquals("Trip", saved.getName());
        assertEquals(1, saved.getRepeat());
        // Worked example: if today is 15 March, day is 5 March; this year's 5 March has passed, so
        // the expected date is 5 March next year at 18:45.
        LocalDate next = day.withYear(LocalDate.now().getYear());
        next = next.isBefore(LocalDate.now()) ? next.plusYears(1) : next;
        assertEquals(next.toDateTime(new LocalTime(18, 45)), new DateTime(saved.getDate()));
        assertEquals(trip.getId(), saved.getStyle().getEventId());
        List<NotificationModel> times = App.getSharedPrefManager().getNotificationTimes();
        // The newest notification time is expected at the end of the list and must carry the new
        // event's id, hour and minute.
        NotificationModel time1845 = times.get(times.size() - 1);
        assertEquals(trip.getId(), time1845.getID());
        assertEquals(18, time1845.getHour());
        assertEquals(45, time1845.getMinutes());
        // Two pages, with page 1 selected, show that the pager moved to the new event.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        // Editing opens with the stored name and repeat box filled in; renaming keeps the same id,
        // so the cache still holds two events.
        creator = open(main, R.id.button_toeventedit);
        assertEquals("Trip", ((EditText) creator.findViewById(R.id.editText_event_name)).getText().toString());
        assertTrue(((CheckBox) creator.findViewById(R.id.checkBox_repeat)).isChecked());
        done(creator, "Trip to Rome");
        assertEquals("Trip to Rome", App.getDataBaseConnector().getTableEvent().select(trip.getId()).getName());
        assertEquals(2, App.getCacheManager().getEvents().size());

        creator = open(main, R.id.button_toeventedit);
        // Delete removes the row from the database and its page from the pager.
        creator.findViewById(R.id.button_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(App.getDataBaseConnector().getTableEvent().select(trip.getId()));
        assertEquals(1, pager.getAdapter().getCount());
    }

    @Test
    public void anEmptyNameIsRefusedWithAMessage() {
        // Built without an intent, so the creator starts empty, as for a new event.
        EventCreatorActivity creator = Robolectric.buildActivity(EventCreatorActivity.class).setup().get();
        done(creator, "");
        assertEquals(creator.getString(R.string.event_details_empty_name_message), ShadowToast.getTextOfLatestToast());
        assertFalse(creator.isFinishing());
        // Nothing is stored and the creator stays open, so the user can type a name.
        assertTrue(App.getDataBaseConnector().getTableEvent().isEmpty());
    }
}
