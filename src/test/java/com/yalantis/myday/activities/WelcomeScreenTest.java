/*
 * Covers WelcomeActivity as MainActivity starts it: importing contact birthdays, creating a first
 * event, rotation, back and skip. ContactsProvider is registered under the contacts authority and
 * kept in an in-memory SQLite table, contact inserts rows through the app's ContentResolver, and
 * openWelcome builds WelcomeActivity from the intent MainActivity started. Activity results are
 * handed back with receiveResult, using the finished activity's result code.
 */
package com.yalantis.myday.activities;

import static com.yalantis.myday.server.ServerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Data;
import android.view.View;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.yalantis.myday.App;
import com.yalantis.myday.R;
import com.yalantis.myday.model.Event;
import com.yalantis.myday.model.enums.EventType;
import com.yalantis.myday.services.ImageService;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class WelcomeScreenTest {

    /** The device's contacts provider: its data table, queried with the caller's SQL selection. */
    public static class ContactsProvider extends ContentProvider {
        /**
         * SQLiteDatabase.create(null) opens an in-memory database, so each registered provider
         * starts with an empty table.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // The columns are named after the contract constants, so queries against
            // Data.CONTENT_URI that use the Event columns find them; only the type column is
            // declared INTEGER.
            db.execSQL("CREATE TABLE data (" + CommonDataKinds.Event.CONTACT_ID + ", display_name, "
                    + Data.MIMETYPE + ", " + CommonDataKinds.Event.START_DATE + ", "
                    + CommonDataKinds.Event.TYPE + " INTEGER, photo_uri)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The uri is ignored: every query reads the data table with the caller's projection,
            // selection, arguments and order.
            return db.query("data", projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The new row id is appended to the uri; if the insert fails, db.insert returns -1 and
            // the path ends in -1.
            return Uri.withAppendedPath(uri, String.valueOf(db.insert("data", null, values)));
        }

        @Override
        public String getType(Uri uri) {
            // No MIME type is reported for any uri.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Rows are never deleted; the call reports 0 rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Rows are never changed; the call reports 0 rows.
            return 0;
        }
    }

    private static void contact(String id, String name, int type, LocalDate date) {
        // The date is stored as text such as 1994-06-20.
        contact(id, name, type, date.toString("yyyy-MM-dd"));
    }

    public static void contact(String id, String name, int type, String date) {
        ContentValues row = new ContentValues();
        row.put(CommonDataKinds.Event.CONTACT_ID, id);
        row.put("display_name", name);
        row.put(Data.MIMETYPE, CommonDataKinds.Event.CONTENT_ITEM_TYPE);
        row.put(CommonDataKinds.Event.START_DATE, date);
        row.put(CommonDataKinds.Event.TYPE, type);
        // The insert reaches ContactsProvider only once setupContentProvider has registered it for
        // this authority.
        App.getInstance().getContentResolver().insert(Data.CONTENT_URI, row);
    }

    private static WelcomeActivity openWelcome(MainActivity main) {
        Intent welcome = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(WelcomeActivity.class, welcome).setup().get();
    }

    @Test
    public void importedContactBirthdaysBecomeAnnualEventsAndStartReturnsToTheMainScreen() throws Exception {
        // The provider and the permission must be in place before MainActivity is built, because
        // the import reads contacts through them.
        Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts");
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Both dates fall 30 years back: Ann's next birthday is five days ahead, so it becomes
        // soon plus 30 years, while Bob's passed five days ago this year, so it becomes passed
        // plus 31 years.
        LocalDate soon = LocalDate.now().minusYears(30).plusDays(5);
        LocalDate passed = LocalDate.now().minusYears(30).minusDays(5);
        contact("7", "Ann", CommonDataKinds.Event.TYPE_BIRTHDAY, soon);
        contact("8", "Bob", CommonDataKinds.Event.TYPE_BIRTHDAY, passed);
        // An anniversary, not a birthday, so Cid is not expected among the imported events, which
        // leaves two.
        contact("9", "Cid", CommonDataKinds.Event.TYPE_ANNIVERSARY, soon);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WelcomeActivity welcome = openWelcome(main);

        welcome.findViewById(R.id.button_import_birthdays).performClick();
        View start = welcome.findViewById(R.id.button_start_using_my_day);
        // The start button becoming visible is taken as the sign that the import has finished.
        waitFor(() -> start.getVisibility() == View.VISIBLE);

        List<Event> events = App.getCacheManager().getEvents();
        assertEquals(2, events.size());
        assertEquals("Ann", events.get(0).getName());
        assertEquals("7", events.get(0).getContactId());
        assertEquals(soon.plusYears(30).toDateTime(new LocalTime(9, 0)), new DateTime(events.get(0).getDate()));
        assertEquals("Bob", events.get(1).getName());
        assertEquals(passed.plusYears(31).toDateTime(new LocalTime(9, 0)), new DateTime(events.get(1).getDate()));
        for (Event event : events) {
            assertEquals(EventType.BIRTHDAY_CONTACT, event.getType());
            assertEquals(1, event.getRepeat());
        }
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.indicator_import_birthdays).getVisibility());
        // After the import, ImageService is expected to have been started.
        assertEquals(ImageService.class.getName(), shadowOf(welcome).getNextStartedService().getComponent().getClassName());

        start.performClick();
        assertTrue(welcome.isFinishing());
        assertTrue(App.getSharedPrefManager().getWelcomeState());
        assertTrue(App.getSharedPrefManager().isNewUser());
        // Feeding the welcome result back must keep MainActivity open and leave it showing the two
        // imported events.
        shadowOf(main).receiveResult(welcome.getIntent(), shadowOf(welcome).getResultCode(), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.isFinishing());
        assertEquals(2, ((ViewPager) main.findViewById(R.id.view_pager)).getAdapter().getCount());
    }

    @Test
    public void theFirstEventIsCreatedFromTheWelcomeScreen() {
        WelcomeActivity welcome = openWelcome(Robolectric.buildActivity(MainActivity.class).setup().get());

        welcome.findViewById(R.id.button_create_first_event).performClick();
        ShadowActivity.IntentForResult create = shadowOf(welcome).getNextStartedActivityForResult();
        EventCreatorActivity creator = Robolectric.buildActivity(EventCreatorActivity.class, create.intent).setup().get();
        ((EditText) creator.findViewById(R.id.editText_event_name)).setText("Trip");
        creator.findViewById(R.id.button_done).performClick();
        // The creator's result code is handed back by hand, after which the welcome screen marks
        // the first event done and shows the start button.
        shadowOf(welcome).receiveResult(create.intent, shadowOf(creator).getResultCode(), null);

        assertEquals("Trip", App.getCacheManager().getEvents().get(0).getName());
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.imageView_create_first_indicator).getVisibility());
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.button_start_using_my_day).getVisibility());
    }

    @Test
    public void theOpenedFlagStaysSetWhileARotatedWelcomeScreenIsShown() {
        Intent welcome = shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get()).getNextStartedActivity();
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class, welcome).setup();
        // Recreating the activity, as a rotation does, must keep the opened flag set and the
        // import-holidays button shown.
        controller.recreate();

        assertTrue(App.getSharedPrefManager().isWelcomeActivityOpened());
        assertTrue(controller.get().findViewById(R.id.button_import_holidays).isShown());
    }

    @Test
    public void backClosesTheAppAndSkipMarksTheUserKnown() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WelcomeActivity welcome = openWelcome(main);
        welcome.onBackPressed();
        // After back, the returned result code makes MainActivity finish, so the app closes.
        shadowOf(main).receiveResult(welcome.getIntent(), shadowOf(welcome).getResultCode(), null);
        assertTrue(main.isFinishing());

        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        welcome = openWelcome(main);
        welcome.findViewById(R.id.skip_button).performClick();
        assertTrue(welcome.isFinishing());
        assertTrue(App.getSharedPrefManager().getWelcomeState());
        shadowOf(main).receiveResult(welcome.getIntent(), shadowOf(welcome).getResultCode(), null);
        assertFalse(main.isFinishing());
        // Skip sets the welcome state, so a later MainActivity starts no welcome screen.
        assertNull(shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get()).getNextStartedActivity());
    }
}
