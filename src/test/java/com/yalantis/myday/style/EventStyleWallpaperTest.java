/*
 * Picks a wallpaper for the counter image and checks that it reaches the event. The result from
 * pickWallpaper is handed straight back to EventStyleActivity, and the counter must show a bitmap
 * as wide as the display. After Done, the stored image URL must be the event_widget thumbnail
 * path, and a freshly built MainActivity must show the same width on its first page. The content
 * server runs on a free port for the whole test and is stopped in the finally block.
 */
package com.yalantis.myday.style;

import static com.yalantis.myday.gallery.GalleryWallpapersTest.pickWallpaper;
import static com.yalantis.myday.server.ServerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.yalantis.myday.App;
import com.yalantis.myday.R;
import com.yalantis.myday.activities.EventStyleActivity;
import com.yalantis.myday.activities.MainActivity;
import com.yalantis.myday.model.Event;
import com.yalantis.myday.stubs.server.ContentServer;

import java.io.File;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** In a class of its own: FileProvider keeps its paths in a static cache, tied to the first test's data folder. */
@RunWith(RobolectricTestRunner.class)
public class EventStyleWallpaperTest {

    @Test
    public void aWallpaperPickedForTheCounterImageShowsOnTheCounterAndIsTheEventsImageAfterDone() throws Exception {
        ContentServer server = new ContentServer();
        System.setProperty("myday.server", "http://127.0.0.1:" + server.start(0));
        try {
            Event event = new Event();
            event.setName("Trip");
            event.setDate(new DateTime().plusDays(10).toString());
            App.getCacheManager().save(event);
            // The event read back from the cache carries its stored id, and that copy is passed as
            // the extra.
            ActivityController<EventStyleActivity> style = Robolectric.buildActivity(EventStyleActivity.class,
                    new Intent().putExtra(EventStyleActivity.EXTRA_EVENT, App.getCacheManager().getEvents().get(0))).setup();
            ((ViewPager) style.get().findViewById(R.id.settings_counter_pager)).setCurrentItem(1);
            shadowOf(Looper.getMainLooper()).idle();
            style.get().findViewById(R.id.counter_image).performClick();
            // The request captured here is the one the gallery would answer.
            ShadowActivity.IntentForResult request = shadowOf(style.get()).getNextStartedActivityForResult();

            // The result is delivered without running the gallery screen, using the data that
            // pickWallpaper builds from the request.
            shadowOf(style.get()).receiveResult(request.intent, Activity.RESULT_OK, pickWallpaper(request.intent));
            ImageView counterImage = style.get().findViewById(R.id.counter_image);
            // The bitmap loads asynchronously, so the test waits until the view holds a
            // BitmapDrawable.
            waitFor(() -> counterImage.getDrawable() instanceof BitmapDrawable);
            assertEquals(App.getDisplayWidth(), ((BitmapDrawable) counterImage.getDrawable()).getBitmap().getWidth());
            style.get().findViewById(R.id.button_done).performClick();
            // The screen is stopped before the stored style is read and the main screen is built.
            style.pause().stop();

            File thumbnail = new File(App.getInstance().getCacheDir(), "event_widget/" + App.getCacheManager().getEvents().get(0).getId() + ".png");
            assertEquals(thumbnail.getPath(), App.getDataBaseConnector().getTableEvent().getCache().get(0).getStyle().getImageUrl());
            // A new MainActivity must load the same image on page 0 from the saved style, not from
            // the style screen.
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            ViewGroup page = (ViewGroup) main.get().<ViewGroup>findViewById(R.id.view_pager).getChildAt(0);
            ImageView mainImage = page.findViewById(R.id.counter_layout).findViewById(R.id.counter_image);
            waitFor(() -> mainImage.getDrawable() instanceof BitmapDrawable);
            assertEquals(App.getDisplayWidth(), ((BitmapDrawable) mainImage.getDrawable()).getBitmap().getWidth());
            main.pause().stop();
        } finally {
            server.stop();
        }
    }
}
