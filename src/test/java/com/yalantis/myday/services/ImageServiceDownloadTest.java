/*
 * Saves an event whose images are server URLs and a holiday whose big image points at a file that
 * was never written. It also creates an old gallery folder and an old cache file, then launches
 * MainActivity. The ImageService and DeleteGalleryService that MainActivity starts are then run
 * from their queued intents. After ImageService stops itself, every stored event must have local
 * images at display size with thumbnails 100 pixels wide. DeleteGalleryService must then remove
 * the old folder and file. nextService drains the started-service queue to find each intent.
 */
package com.yalantis.myday.services;

import static com.yalantis.myday.server.ServerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;


import com.yalantis.myday.App;
import com.yalantis.myday.activities.MainActivity;
import com.yalantis.myday.model.Event;
import com.yalantis.myday.model.enums.EventType;
import com.yalantis.myday.stubs.server.ContentServer;

import java.io.File;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageServiceDownloadTest {

    @Test
    public void serverAndLostHolidayImagesAreSavedLocallyThenTheOldGalleryIsDeleted() throws Exception {
        ContentServer server = new ContentServer();
        System.setProperty("myday.server", "http://127.0.0.1:" + server.start(0));
        Application app = RuntimeEnvironment.getApplication();
        File oldGallery = new File(Environment.getExternalStorageDirectory(), "MyDay Gallery");
        File oldCache = new File(app.getExternalCacheDir(), "old.jpg");
        // Both must exist first, or the later deletion check would pass trivially.
        assertTrue(oldGallery.mkdirs() && oldCache.createNewFile());
        try {
            Event event = new Event();
            event.setName("Trip");
            event.setDate(new DateTime().plusDays(9).toString());
            event.setImageBigPath(App.getImageLoadingManager().getImageURLByRequestId("w6", App.getDisplayWidth(), App.getDisplayHeight()));
            // The thumbnail URL asks for 50 by 50, yet the saved thumbnail is expected to be 100
            // pixels wide.
            event.setImageSmallPath(App.getImageLoadingManager().getImageURLByRequestId("w6", 50, 50));
            App.getCacheManager().save(event);
            Event holiday = new Event();
            holiday.setName("Christmas");
            holiday.setDate(new DateTime().plusDays(20).toString());
            holiday.setType(EventType.HOLIDAY);
            // This file is never written, so the holiday's image is missing and must be fetched
            // again.
            holiday.setImageBigPath(new File(app.getCacheDir(), "gone.jpg").getPath());
            App.getCacheManager().save(holiday);

            // Building MainActivity is what starts the two services whose intents are taken below.
            Robolectric.buildActivity(MainActivity.class).setup();
            ImageService service = Robolectric.buildService(ImageService.class, nextService(app, ImageService.class))
                    .create().startCommand(0, 1).get();
            waitFor(() -> shadowOf(service).isStoppedBySelf());

            // decodeFile reads each saved path as a local file. A server URL left in place would
            // decode to null and fail here.
            for (Event saved : App.getDataBaseConnector().getTableEvent().getCache()) {
                Bitmap big = BitmapFactory.decodeFile(saved.getImageBigPath());
                assertEquals(App.getDisplayWidth(), big.getWidth());
                assertEquals(App.getDisplayHeight(), big.getHeight());
                assertEquals(100, BitmapFactory.decodeFile(saved.getImageSmallPath()).getWidth());
            }

            // DeleteGalleryService runs only after ImageService has finished. Its deletions are
            // waited for rather than checked at once.
            Robolectric.buildService(DeleteGalleryService.class, nextService(app, DeleteGalleryService.class)).create().startCommand(0, 1);
            waitFor(() -> !oldGallery.exists() && !oldCache.exists());
        } finally {
            server.stop();
        }
    }

    private static Intent nextService(Application app, Class<?> service) {
        // Each call removes one intent from the shadow's queue, so intents of other services ahead
        // of the wanted one are dropped. The loop ends when the queue returns null.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (intent.getComponent().getClassName().equals(service.getName())) {
                return intent;
            }
        }
        throw new AssertionError(service.getSimpleName() + " not started");
    }
}
