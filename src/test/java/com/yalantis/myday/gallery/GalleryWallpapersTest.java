/*
 * Drives the event creator and the gallery against a local content server. The creator's
 * background button starts the gallery for a result. pickWallpaper opens the gallery with that
 * same intent, selects the fourth category and the second wallpaper, and returns the result
 * intent. That intent is handed back to the creator, which must then load an image as wide as the
 * display. A second test checks that a sticky ads-removing event on the bus hides the gallery's
 * banner. The server address is set as a system property before any activity is built.
 */
package com.yalantis.myday.gallery;

import static com.yalantis.myday.server.ServerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.yalantis.myday.App;
import com.yalantis.myday.R;
import com.yalantis.myday.activities.EventCreatorActivity;
import com.yalantis.myday.activities.GalleryActivity;
import com.yalantis.myday.events.ui.AdsRemovingEvent;
import com.yalantis.myday.model.dto.Categories;
import com.yalantis.myday.stubs.server.ContentServer;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class GalleryWallpapersTest {
    @Test
    public void categoryWallpapersComeFromTheServerAndTheChosenOneGoesToTheCreator() throws Exception {
        ContentServer server = new ContentServer();
        // The value returned by start is used as the port. The base URL is kept so the expected
        // wallpaper path can be built from it later.
        String base = "http://127.0.0.1:" + server.start(0);
        // This is set before the creator is built so the app's requests go to this server. The
        // finally block stops the server even when an assertion fails.
        System.setProperty("myday.server", base);
        try {
            EventCreatorActivity creator = Robolectric.buildActivity(EventCreatorActivity.class).setup().get();
            creator.findViewById(R.id.change_bg).performClick();
            // The background button starts the gallery for a result. Its intent is replayed so the
            // gallery receives the same extras.
            ShadowActivity.IntentForResult galleryIntent = shadowOf(creator).getNextStartedActivityForResult();
            Intent result = pickWallpaper(galleryIntent.intent);
            // Once the gallery has loaded, five category names are cached. This is the same count
            // pickWallpaper waited for in the list.
            assertEquals(5, App.getDataBaseConnector().getTableCategory().saveToCacheCategoriesNames().size());

            // The expected path is wallpaper w5 with the display size as query parameters. For a
            // 480 by 800 display this gives base/img/w5?width=480&height=800.
            String path = base + "/img/w5?width=" + App.getDisplayWidth() + "&height=" + App.getDisplayHeight();
            assertEquals(path, result.getStringExtra("path"));
            shadowOf(creator).receiveResult(galleryIntent.intent, Activity.RESULT_OK, result);
            ImageView newImage = creator.findViewById(R.id.imageView_user_new);
            // The image loads asynchronously, so waitFor runs the main looper until a drawable
            // appears. A drawable as wide as the display shows that it was scaled to the screen.
            waitFor(() -> newImage.getDrawable() != null);
            assertEquals(App.getDisplayWidth(), newImage.getDrawable().getIntrinsicWidth());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aPurchaseHidesTheBannerUnderTheCategories() {
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        // Idling runs posted work before the banner's first state is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.banner_ad_container).getVisibility());

        // The default bus is a static instance, so the sticky event is removed below to keep it
        // out of later tests.
        EventBus.getDefault().postSticky(new AdsRemovingEvent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, gallery.findViewById(R.id.banner_ad_container).getVisibility());
        EventBus.getDefault().removeStickyEvent(AdsRemovingEvent.class);
    }

    /** Opens the gallery, takes the second wallpaper of the server's Birthday category and returns the result. */
    public static Intent pickWallpaper(Intent galleryIntent) throws InterruptedException {
        // The gallery is built with the creator's intent and set up to the resumed state.
        ActivityController<GalleryActivity> controller = Robolectric.buildActivity(GalleryActivity.class, galleryIntent).setup();
        GalleryActivity gallery = controller.get();
        ListView categories = gallery.findViewById(R.id.listView_change_bg);
        // Categories arrive from the server, so the count is polled. Only after that can index 3
        // be read as Birthday.
        waitFor(() -> categories.getAdapter().getCount() == 5);
        assertEquals("Birthday", ((Categories) categories.getAdapter().getItem(3)).getName());
        // Clicking position 3 selects Birthday. Idling then lets the gallery start its wallpaper
        // request.
        categories.performItemClick(null, 3, 0);
        shadowOf(Looper.getMainLooper()).idle();

        GridView grid = gallery.findViewById(R.id.gridView_gallery);
        // The adapter can be null until the wallpapers arrive, hence the null check before
        // counting the two items.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        // Position 1 is the second wallpaper. Choosing it sets RESULT_OK with the path and
        // finishes the gallery.
        grid.performItemClick(null, 1, 0);
        assertTrue(gallery.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        Intent result = shadowOf(gallery).getResultIntent();
        // The gallery is paused and stopped before its result goes back to the creator, so it no
        // longer stays resumed.
        controller.pause().stop();
        return result;
    }
}
