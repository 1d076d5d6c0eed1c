/*
 * Exercises the settings screen of MainActivity against a local content server that is started
 * before and stopped after each test. The tests cover several rows. Default units reach events
 * without units of their own. The import rows bring in contacts and holidays. The rate,
 * shopping-list, contact, privacy and terms rows start their intents. The remove-ads row reacts to
 * a purchase event, and the menu button still works after recreation. saveEvent stores an event
 * and returns the stored copy. openSettings builds MainActivity and taps the settings button,
 * idling the looper after each step.
 */
package com.yalantis.myday.settings;

import static com.yalantis.myday.server.ServerTestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yalantis.myday.App;
import com.yalantis.myday.R;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.yalantis.myday.activities.MainActivity;
import com.yalantis.myday.adapters.EventsPagerAdapter;
import com.yalantis.myday.activities.WelcomeScreenTest;
import com.yalantis.myday.events.ui.AdsRemovingEvent;
import com.yalantis.myday.model.Event;
import com.yalantis.myday.model.UnitsState;
import com.yalantis.myday.model.enums.EventType;
import com.yalantis.myday.stubs.server.ContentServer;
import com.yalantis.myday.utils.Rater;
import com.yalantis.myday.view.LinearList;

import de.greenrobot.event.EventBus;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {
    private ContentServer server;

    @Before
    public void startServer() throws Exception {
        // A fresh server per test. Its port goes into the system property before any activity
        // reads it.
        server = new ContentServer();
        System.setProperty("myday.server", "http://127.0.0.1:" + server.start(0));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void defaultUnitsApplyToEventsThatFollowThemAndNotToEventsWithTheirOwn() {
        // Own gets units of its own: fillFromEvent(8) leaves only days, and updateEvent stores
        // that.
        Event own = saveEvent("Own", 20);
        UnitsState days = new UnitsState();
        days.fillFromEvent(8);
        own.getStyle().setUnitsState(days);
        App.getCacheManager().updateEvent(own);
        // Follows keeps the default units, so it should pick up the change made below.
        saveEvent("Follows", 10);
        MainActivity activity = openSettings();

        activity.findViewById(R.id.setting_item_units).performClick();
        idle();
        // The units screen's title states a limit of four units.
        assertEquals("Units (up to 4)", ((TextView) activity.findViewById(R.id.textView_action_bar_settings)).getText());
        ((LinearList) activity.findViewById(R.id.listView_pickers)).getChildAt(3).performClick();
        idle();

        assertTrue(App.getSharedPrefManager().isHourChoosed());
        // Both the cache manager's list and the database table's cache are checked, so the change
        // must reach both.
        for (List<Event> events : List.of(App.getCacheManager().getEvents(), App.getDataBaseConnector().getTableEvent().getCache())) {
            assertEquals(2, events.size());
            for (Event event : events) {
                // Only Follows may have hours checked. The event name serves as the failure
                // message.
                assertEquals(event.getName(), event.getName().equals("Follows"), event.getStyle().getUnitsState().isHoursChecked());
            }
        }
        ViewGroup pager = activity.findViewById(R.id.view_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            String name = ((TextView) page.findViewById(R.id.textView_event_name)).getText().toString().trim();
            // isShown also needs every parent visible, so a hidden page or a hidden hour layout
            // both count as not shown.
            assertEquals(name, name.equals("Follows"), page.findViewById(R.id.counter_layout_hour).isShown());
        }
        // Back returns from the units screen to the settings screen, as the title check confirms.
        activity.onBackPressed();
        idle();
        assertEquals("Settings", ((TextView) activity.findViewById(R.id.textView_action_bar_settings)).getText());
    }

    /** Contacts that answer the birthday query and give no cursor for phone and email lookups. */
    public static class BirthdaysOnlyProvider extends WelcomeScreenTest.ContactsProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only the Data URI is passed to the parent provider. Every other URI gets null, so
            // phone and email lookups find nothing.
            return ContactsContract.Data.CONTENT_URI.equals(uri) ? super.query(uri, projection, selection, args, order) : null;
        }
    }

    @Test
    public void importRowsStartTheHolidayAndBirthdayImports() throws Exception {
        saveEvent("Trip", 10);
        // Registers the provider under the contacts authority, so the app's contact queries reach
        // it.
        Robolectric.setupContentProvider(BirthdaysOnlyProvider.class, "com.android.contacts");
        WelcomeScreenTest.contact("7", "Ann", CommonDataKinds.Event.TYPE_BIRTHDAY, "1988-04-17");
        // Ann has a full birth date and Bob has one without a year, yet both must be imported.
        WelcomeScreenTest.contact("8", "Bob", CommonDataKinds.Event.TYPE_BIRTHDAY, "--11-03");
        MainActivity activity = openSettings();

        activity.findViewById(R.id.setting_item_import_contacts).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Tapping the row first asks for READ_CONTACTS. The progress indicator stays hidden until
        // the permission is granted.
        assertEquals(Manifest.permission.READ_CONTACTS, request.requestedPermissions[0]);
        assertFalse(activity.findViewById(R.id.settings_progress_import_contacts).isShown());
        // Granting through the shadow and then calling the result callback directly plays the user
        // accepting the dialog.
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.READ_CONTACTS);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(activity.findViewById(R.id.settings_progress_import_contacts).isShown());
        assertTrue(App.getSharedPrefManager().isUserImportedContacts());
        waitFor(() -> activity.findViewById(R.id.settings_indicator_import_contacts).isShown());
        // The imported contacts follow the existing Trip, in the order listed.
        assertEquals(List.of("Trip", "Ann", "Bob"), App.getCacheManager().getEvents().stream().map(Event::getName).collect(Collectors.toList()));
        assertEquals(EventType.BIRTHDAY_CONTACT, App.getCacheManager().getEvents().get(2).getType());
        // Idling for a second also runs delayed work, so the pager can pick up the new events.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        EventsPagerAdapter pages = (EventsPagerAdapter) ((ViewPager) activity.findViewById(R.id.view_pager)).getAdapter();
        assertEquals(3, pages.getData().getEvents().size());
        // Ann is at index 1 of getAll, and the fragment at page 1 has a view, so that page was
        // built.
        assertEquals("Ann", pages.getData().getAll().get(1).getName());
        assertNotNull(pages.getFragment(1).getView());

        activity.findViewById(R.id.setting_item_import_events).performClick();
        // The progress shows as soon as the row is tapped, and the indicator shows once the import
        // ends.
        assertTrue(activity.findViewById(R.id.settings_holidays_progress).isShown());
        waitFor(() -> activity.findViewById(R.id.settings_holidays_indicator).isShown());
        assertTrue(App.getCacheManager().getEvents().stream().anyMatch(e -> e.getType() == EventType.HOLIDAY));
    }

    @Test
    public void rateShoppingListContactAndPolicyRowsOpenTheirTargets() {
        saveEvent("Trip", 10);
        MainActivity activity = openSettings();
        ShadowActivity shadow = shadowOf(activity);

        // The rate row starts the store listing for a result, with request code
        // Rater.REQUEST_RATE.
        activity.findViewById(R.id.setting_item_rate_my_day).performClick();
        ShadowActivity.IntentForResult rate = shadow.getNextStartedActivityForResult();
        assertEquals(Rater.REQUEST_RATE, rate.requestCode);
        assertEquals("market://details?id=com.yalantis.myday", rate.intent.getDataString());

        // While the shopping-list package is not installed, the row opens its store page. Once a
        // launcher activity is registered for that package, the same row launches it directly.
        activity.findViewById(R.id.setting_shopping_list_my_day).performClick();
        assertTrue(shadow.getNextStartedActivity().getDataString()
                .startsWith("https://play.google.com/store/apps/details?id=com.bitwize10.supersimpleshoppinglist"));
        ComponentName shoppingList = new ComponentName("com.bitwize10.supersimpleshoppinglist", "Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(shoppingList);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(shoppingList, launcher);
        activity.findViewById(R.id.setting_shopping_list_my_day).performClick();
        assertEquals(shoppingList, shadow.getNextStartedActivity().getComponent());

        activity.findViewById(R.id.setting_item_contact_us).performClick();
        // The started intent carries the email intent in EXTRA_INTENT, as a chooser does.
        Intent email = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("support@example.com", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The email body must include the application id.
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("App ID: com.yalantis.myday"));

        // The privacy and terms rows each open their own web page.
        activity.findViewById(R.id.setting_item_privacy).performClick();
        assertEquals("https://example.com/privacy", shadow.getNextStartedActivity().getDataString());
        activity.findViewById(R.id.setting_item_terms).performClick();
        assertEquals("https://example.com/terms", shadow.getNextStartedActivity().getDataString());
    }

    @Test
    public void removeAdsRowHidesWhenAPurchaseRemovesAds() {
        saveEvent("Trip", 10);
        MainActivity activity = openSettings();
        assertTrue(activity.findViewById(R.id.setting_remove_ads).isShown());

        // The sticky event is delivered to the open screen. After idling, the remove-ads row is no
        // longer shown.
        EventBus.getDefault().postSticky(new AdsRemovingEvent());
        idle();

        assertFalse(activity.findViewById(R.id.setting_remove_ads).isShown());
    }

    @Test
    public void theMenuButtonOfASettingsScreenRestoredAfterRotationOpensTheSideMenu() {
        saveEvent("Trip", 10);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.button_settings).performClick();
        idle();
        // recreate rebuilds the activity as a rotation would, and the settings fragment is
        // restored into the container.
        main.recreate();
        idle();

        // The fragment is looked up through the new activity's fragment manager, because views
        // from before recreate belong to the destroyed instance.
        Fragment settings = main.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        settings.getView().findViewById(R.id.button_toeventlist).performClick();
        assertTrue(main.get().findViewById(R.id.menu_frame).isShown());
    }

    private static Event saveEvent(String name, int inDays) {
        Event event = new Event();
        event.setName(name);
        event.setDate(new DateTime().plusDays(inDays).plusHours(5).toString());
        App.getCacheManager().save(event);
        // The event is read back from the cache manager, so the caller gets the stored copy, which
        // is the one later handed to updateEvent.
        for (Event saved : App.getCacheManager().getEvents()) {
            if (saved.getName().equals(name)) {
                return saved;
            }
        }
        // Reached only if no stored event has this name.
        throw new AssertionError(name);
    }

    private static MainActivity openSettings() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling after setup and again after the tap lets posted work run before views are looked
        // up.
        idle();
        activity.findViewById(R.id.button_settings).performClick();
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
