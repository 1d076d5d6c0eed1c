/*
 * Robolectric tests for the event style screen. Each test saves an event through the cache manager
 * and opens EventStyleActivity with that event as the EXTRA_EVENT extra. It then clicks through
 * the pickers, taps Done and reads the stored style back from the event table cache of the
 * database connector. The first test covers the widget layout page, colours, units and ringtone,
 * together with a home widget bound to the event. The second follows the counter image into
 * GalleryActivity and back with a cropped picture. The third recreates the activity and checks
 * that no fragment is added twice. Most steps idle the main looper so that posted UI work has run
 * before an assertion.
 */
package com.yalantis.myday.style;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.yalantis.myday.App;
import com.yalantis.myday.R;
import com.yalantis.myday.activities.EventStyleActivity;
import com.yalantis.myday.activities.GalleryActivity;
import com.yalantis.myday.fragments.EventSettingsCounterFragment;
import com.yalantis.myday.fragments.EventSettingsCounterItemFragment;
import com.yalantis.myday.events.ui.UpdatePagerEvent;
import com.yalantis.myday.managers.counter.CounterManager;
import com.yalantis.myday.model.Event;
import com.yalantis.myday.model.EventStyle;
import com.yalantis.myday.model.Ringtone;
import com.yalantis.myday.utils.ColorViewResourceUtils;
import com.yalantis.myday.utils.RingtoneUtils;
import com.yalantis.myday.view.LinearList;
import com.yalantis.myday.widget.MainWidgetProvider;
import com.yalantis.myday.stubs.server.ContentServer;
import com.yalantis.ucrop.UCrop;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class EventStyleScreenTest {

    @Test
    public void layoutColoursUnitsAndRingtoneChosenOnTheScreenAreSavedOnDone() {
        // Gives every ringtone resource URI a media info of 300 ms length and no preparation
        // delay, so the shadow media player can prepare and play any ringtone the list offers.
        for (Ringtone r : RingtoneUtils.getRingtones()) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                    + App.getInstance().getPackageName() + "/" + r.getResId()), new ShadowMediaPlayer.MediaInfo(300, 0));
        }
        Event event = saveEvent();
        // A widget is created and its event id is stored under WIDGET_EVENT_ID plus the widget id,
        // so the check at the end can see the widget redrawn with the new layout.
        int widget = shadowOf(AppWidgetManager.getInstance(App.getInstance()))
                .createWidget(MainWidgetProvider.class, R.layout.layout_counter_widget_default);
        App.getInstance().getSharedPreferences(MainWidgetProvider.WIDGET_PREF, 0).edit()
                .putLong(MainWidgetProvider.WIDGET_EVENT_ID + widget, event.getId()).commit();
        EventStyleActivity activity = open(event);

        ((ViewPager) activity.findViewById(R.id.settings_counter_pager)).setCurrentItem(3);
        // Position 2 in the text palette is expected back as RES_TEXT.get(2) in the saved style.
        clickColour(activity, R.id.settings_colors_text_bottom, 2);
        // The background palette is reached through its label, and the looper is idled before a
        // colour in it is clicked.
        activity.findViewById(R.id.settings_colors_bgcolor_txt).performClick();
        idle();
        // Position 4 in the background palette must come back as RES_BG.get(4).
        clickColour(activity, R.id.settings_colors_bg_bottom, 4);
        ((LinearList) activity.findViewById(R.id.listView_pickers)).getChildAt(3).performClick();

        LinearList ringtones = activity.findViewById(R.id.listview);
        // The adapter item is taken before the click so that the exact Ringtone object can be
        // compared with the saved one and its playing flag can be watched.
        Ringtone chosen = (Ringtone) ringtones.getAdapter().getItem(1);
        ringtones.getChildAt(1).performClick();
        // The play toggle inside row 1 starts playback of that ringtone, which the next line
        // checks.
        ringtones.getChildAt(1).findViewById(R.id.item_ringtone_isplaying).performClick();
        assertTrue(chosen.isPlaying());
        // Advancing 500 ms passes the 300 ms length registered above, so playback completes and
        // the flag must drop to false.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(chosen.isPlaying());

        activity.findViewById(R.id.button_done).performClick();
        idle();

        // Index 0 is the only event this test saved.
        EventStyle saved = App.getDataBaseConnector().getTableEvent().getCache().get(0).getStyle();
        assertEquals(CounterManager.getKeyByPosition(3), saved.getWidgetKey());
        assertEquals(ColorViewResourceUtils.RES_TEXT.get(2), saved.getTextRes());
        assertEquals(ColorViewResourceUtils.RES_BG.get(4), saved.getBgRes());
        // Hours and days must both be checked after the picker row at index 3 was clicked.
        assertTrue(saved.getUnitsState().isHoursChecked() && saved.getUnitsState().isDaysChecked());
        assertEquals(chosen, saved.getRingtone());
        // Done must leave a sticky UpdatePagerEvent on the default bus.
        assertNotNull(EventBus.getDefault().getStickyEvent(UpdatePagerEvent.class));
        // The bound widget must now be drawn with a counter_image view, which the layout at pager
        // position 3 carries.
        assertNotNull(shadowOf(AppWidgetManager.getInstance(activity)).getViewFor(widget).findViewById(R.id.counter_image));
        // The activity is checked as finishing only after the clock has moved one second, so the
        // finish is expected from work run during that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
    }

    /**
     * Needs the local content server because the gallery screen reads from the address in the
     * myday.server property.
     */
    @Test
    public void thumbnailCroppedInTheGalleryShowsOnTheCounterAndIsSaved() throws Exception {
        // Port 0 lets the server take any free port. The returned port goes into the property, and
        // the finally block stops the server.
        ContentServer server = new ContentServer();
        System.setProperty("myday.server", "http://127.0.0.1:" + server.start(0));
        try {
            ActivityController<EventStyleActivity> style = Robolectric.buildActivity(EventStyleActivity.class,
                    new Intent().putExtra(EventStyleActivity.EXTRA_EVENT, saveEvent())).setup();
            ((ViewPager) style.get().findViewById(R.id.settings_counter_pager)).setCurrentItem(1);
            idle();
            style.get().findViewById(R.id.counter_image).performClick();
            // Tapping the counter image must start GalleryActivity for a result, with the event
            // image mode flag set.
            ShadowActivity.IntentForResult request = shadowOf(style.get()).getNextStartedActivityForResult();
            assertEquals(GalleryActivity.class.getName(), request.intent.getComponent().getClassName());
            assertTrue(request.intent.getBooleanExtra(GalleryActivity.EXTRA_EVENT_IMAGE_MODE, false));
            // The style screen is paused and stopped while the gallery runs, as it would be behind
            // another activity.
            style.pause().stop();

            GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, request.intent).setup().get();
            // A 30 by 20 PNG written to the cache folder plays the part of the crop output.
            File cropped = new File(gallery.getCacheDir(), "cropped.png");
            try (FileOutputStream out = new FileOutputStream(cropped)) {
                Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // The crop result is delivered straight to the gallery, which must then finish.
            gallery.onActivityResult(UCrop.REQUEST_CROP, Activity.RESULT_OK,
                    new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(cropped)));
            assertTrue(gallery.isFinishing());

            style.restart().resume();
            // The thumbnail is expected at event_widget/<event id>.png inside the cache folder.
            File thumbnail = new File(gallery.getCacheDir(), "event_widget/" + App.getCacheManager().getEvents().get(0).getId() + ".png");
            ImageView counterImage = style.get().findViewById(R.id.counter_image);
            // The image is polled up to 100 times, 50 ms apart (about five seconds). Each pass
            // idles the looper so that posted results can land.
            for (int i = 0; i < 100 && !(counterImage.getDrawable() instanceof BitmapDrawable); i++) {
                Thread.sleep(50);
                idle();
            }
            // A width of 30 shows that the drawable holds the cropped picture.
            assertEquals(30, ((BitmapDrawable) counterImage.getDrawable()).getBitmap().getWidth());
            style.get().findViewById(R.id.button_done).performClick();
            EventStyle saved = App.getDataBaseConnector().getTableEvent().getCache().get(0).getStyle();
            assertEquals(thumbnail.getPath(), saved.getImageUrl());
            assertEquals(CounterManager.getKeyByPosition(1), saved.getWidgetKey());
        } finally {
            server.stop();
        }
    }

    /**
     * Recreating the activity restores fragments that are already attached, and this test guards
     * against them being added again on top.
     */
    @Test
    public void aRecreatedScreenShowsEachPartOnceWithTheCounterPagesInsideTheCounterPart() {
        ActivityController<EventStyleActivity> style = Robolectric.buildActivity(EventStyleActivity.class,
                new Intent().putExtra(EventStyleActivity.EXTRA_EVENT, saveEvent())).setup();
        style.recreate();
        idle();

        for (int id : new int[]{R.id.fragment_container_counter, R.id.fragment_container_colors,
                R.id.fragment_container_units, R.id.fragment_container_ringtones}) {
            // Each of the four containers must hold exactly one child after recreation.
            assertEquals(1, ((ViewGroup) style.get().findViewById(id)).getChildCount());
        }
        Fragment counter = style.get().getSupportFragmentManager().findFragmentByTag(EventSettingsCounterFragment.TAG);
        // The counter page fragment must live in the child manager of the counter fragment, and
        // never in the manager of the activity.
        assertTrue(counter.getChildFragmentManager().getFragments().get(0) instanceof EventSettingsCounterItemFragment);
        for (Fragment fragment : style.get().getSupportFragmentManager().getFragments()) {
            assertFalse(fragment instanceof EventSettingsCounterItemFragment);
        }
    }

    /**
     * The event is dated ten days ahead. The copy read back from the cache is returned because
     * that copy carries the stored id.
     */
    private static Event saveEvent() {
        Event event = new Event();
        event.setName("Trip");
        event.setDate(new DateTime().plusDays(10).toString());
        App.getCacheManager().save(event);
        return App.getCacheManager().getEvents().get(0);
    }

    /**
     * Runs the full create, start and resume setup, then idles so that posted view work is done
     * before the caller clicks anything.
     */
    private static EventStyleActivity open(Event event) {
        EventStyleActivity activity = Robolectric.buildActivity(EventStyleActivity.class,
                new Intent().putExtra(EventStyleActivity.EXTRA_EVENT, event)).setup().get();
        idle();
        return activity;
    }

    /**
     * The palette id names a container, and the colour grid inside it is found by the shared id
     * gridView_main_colors. Both the position and the row id are passed as position.
     */
    private static void clickColour(EventStyleActivity activity, int palette, int position) {
        GridView grid = ((ViewGroup) activity.findViewById(palette)).findViewById(R.id.gridView_main_colors);
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
