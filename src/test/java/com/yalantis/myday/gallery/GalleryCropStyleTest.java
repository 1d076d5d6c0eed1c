/*
 * Follows a camera photo from the event style screen through the gallery and the crop screen,
 * reusing the hand-off helpers from GalleryCropCreatorTest. The test then checks that the saved
 * widget image is cropped 3:2. A saved event is passed to the style screen, the gallery's camera
 * request is answered by writing a PNG to its output Uri, and the cropped result is waited for on
 * disk.
 */
package com.yalantis.myday.gallery;

import static com.yalantis.myday.gallery.GalleryCropCreatorTest.crop;
import static com.yalantis.myday.gallery.GalleryCropCreatorTest.openGallery;
import static com.yalantis.myday.server.ServerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import com.yalantis.myday.App;
import com.yalantis.myday.R;
import com.yalantis.myday.activities.EventStyleActivity;
import com.yalantis.myday.activities.GalleryActivity;
import com.yalantis.myday.model.Event;
import com.yalantis.myday.stubs.server.ContentServer;

import java.io.File;
import java.io.OutputStream;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class GalleryCropStyleTest {

    @Test
    public void aCameraPhotoIsCroppedThreeToTwoForTheStyleScreen() throws Exception {
        ContentServer server = new ContentServer();
        System.setProperty("myday.server", "http://127.0.0.1:" + server.start(0));
        Application app = RuntimeEnvironment.getApplication();
        try {
            Event event = new Event();
            event.setName("Trip");
            event.setDate(new DateTime().plusDays(9).toString());
            App.getCacheManager().save(event);
            Intent styleIntent = new Intent(app, EventStyleActivity.class)
                    .putExtra(EventStyleActivity.EXTRA_EVENT, App.getCacheManager().getEvents().get(0));
            ActivityController<EventStyleActivity> style = Robolectric.buildActivity(EventStyleActivity.class, styleIntent).setup();
            style.get().findViewById(R.id.counter_image).performClick();
            // Category row 0 leads to the camera capture request, as the next assertion shows.
            GalleryActivity gallery = openGallery(style, 0);

            IntentForResult camera = shadowOf(gallery).getNextStartedActivityForResult();
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
            // Writes to the gallery's output Uri as a real camera would, since the capture intent
            // supplies where the photo must go.
            try (OutputStream out = app.getContentResolver().openOutputStream(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
                Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // The result intent is null because a camera returns its photo through the output Uri,
            // not in the result data.
            shadowOf(gallery).receiveResult(camera.intent, Activity.RESULT_OK, null);
            crop(gallery);
            style.restart().resume();

            File saved = new File(app.getCacheDir(), "event_widget");
            // The image is written in the background, so the wait needs exactly one file that is
            // no longer empty before decoding.
            waitFor(() -> saved.list() != null && saved.list().length == 1 && saved.listFiles()[0].length() > 0);
            Bitmap widgetImage = BitmapFactory.decodeFile(saved.listFiles()[0].getPath());
            // A 3:2 crop of a 300×300 photo keeps the full width of 300 and takes a height of 300
            // × 2 / 3 = 200.
            assertEquals(300, widgetImage.getWidth());
            assertEquals(200, widgetImage.getHeight());
        } finally {
            server.stop();
        }
    }
}
