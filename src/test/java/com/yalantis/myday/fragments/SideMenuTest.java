/*
 * Walks the side event list through its main actions on a real MainActivity: listing, jumping to a
 * page, swipe-deleting, adding and opening settings. Two saved events and a home widget bound to
 * the first one let each delete be checked in the database, on disk and on the widget. The steps
 * depend on order: the first delete removes Trip, the widget's event, and the second empties the
 * table. The helpers advance the main looper clock by a fixed step so delayed UI work runs.
 */
package com.yalantis.myday.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.yalantis.myday.App;
import com.yalantis.myday.R;
import com.yalantis.myday.activities.EventCreatorActivity;
import com.yalantis.myday.activities.MainActivity;
import com.yalantis.myday.model.Event;
import com.yalantis.myday.services.WidgetUpdateService;
import com.yalantis.myday.widget.MainWidgetProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class SideMenuTest {

    /**
     * Writes the id returned by save back onto the event, so the widget binding and the database
     * lookups use the stored row id.
     */
    private static Event save(String name, int days, File image) {
        Event event = new Event();
        event.setName(name);
        event.setDate(new DateTime().plusDays(days).toString());
        event.setImageBigPath(image == null ? null : image.getPath());
        event.setId(App.getCacheManager().save(event));
        return event;
    }

    private static void idle() {
        // Advances the clock by 300 ms instead of only running ready tasks, so delayed posts such
        // as animations finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /**
     * Reopens the list first, because a row click or earlier delete closes it.
     */
    private static void swipeDeleteFirst(MainActivity activity, SwipeMenuListView list) {
        activity.findViewById(R.id.button_toeventlist).performClick();
        idle();
        list.smoothOpenMenu(0);
        ((ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(1)).getChildAt(0).performClick();
        idle();
    }

    @Test
    public void theSideMenuListsJumpsDeletesAddsAndOpensSettings() throws Exception {
        File image = new File(App.getInstance().getCacheDir(), "trip.png");
        // An empty file is enough; the test only checks that deleting the event removes it.
        new FileOutputStream(image).close();
        Event trip = save("Trip", 3, image);
        // Dated 3 and 9 days ahead, so Trip sorts to row 0 and Party to row 1.
        save("Party", 9, null);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(App.getInstance()));
        // Makes getViewFor return views rebuilt from the latest update, so the deleted marker
        // shows up after the delete.
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        int widget = widgets.createWidget(MainWidgetProvider.class, R.layout.layout_counter_widget_default);
        // Binds the widget to Trip through the key formed from the prefix plus the widget id;
        // commit writes at once, so the update just below reads it.
        App.getInstance().getSharedPreferences(MainWidgetProvider.WIDGET_PREF, Context.MODE_PRIVATE).edit()
                .putLong(MainWidgetProvider.WIDGET_EVENT_ID + widget, trip.getId()).commit();
        WidgetUpdateService.updateLockAndHomeWidget(App.getInstance());
        App.getSharedPrefManager().setWelcomeState(true);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.button_toeventlist).performClick();
        idle();
        assertNull(widgets.getViewFor(widget).findViewById(R.id.widget_deleted));
        SwipeMenuListView list = activity.findViewById(R.id.listView_events);
        assertTrue(list.isShown());
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Party", ((TextView) list.getChildAt(1).findViewById(R.id.textView_list_item_title)).getText());

        // Tapping row 1 should close the list and move the pager to page 1.
        list.performItemClick(list.getChildAt(1), 1, 1);
        idle();
        assertFalse(list.isShown());
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem());

        // Deleting Trip must remove its image, its row and its widget binding, and the welcome
        // flag stays set while any event remains.
        swipeDeleteFirst(activity, list);
        assertFalse(image.exists());
        assertNull(App.getDataBaseConnector().getTableEvent().select(trip.getId()));
        assertEquals(1, list.getAdapter().getCount());
        assertNotNull(widgets.getViewFor(widget).findViewById(R.id.widget_deleted));
        assertTrue(App.getSharedPrefManager().getWelcomeState());

        // Deleting the last event empties the table and clears the welcome flag.
        swipeDeleteFirst(activity, list);
        assertTrue(App.getDataBaseConnector().getTableEvent().isEmpty());
        assertFalse(App.getSharedPrefManager().getWelcomeState());

        activity.findViewById(R.id.button_add_event).performClick();
        idle();
        assertEquals(EventCreatorActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.button_settings).performClick();
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                instanceof SettingsMainFragment);
    }
}
