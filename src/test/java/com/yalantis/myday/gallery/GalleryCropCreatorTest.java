/*
 * Follows a device image from the event creator through the gallery and the crop screen back to
 * the creator's preview, which must come out with a 6:10 aspect ratio. openGallery and crop are
 * static so GalleryCropStyleTest can reuse the same hand-off steps. Each screen's
 * started-for-result intent is launched by hand and its result is passed back with receiveResult,
 * as the system would. The stub server runs for the whole test and is stopped in finally.
 */
package com.yalantis.myday.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.yalantis.myday.R;
import com.yalantis.myday.activities.EventCreatorActivity;
import com.yalantis.myday.activities.GalleryActivity;
import com.yalantis.myday.stubs.server.ContentServer;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class GalleryCropCreatorTest {

    @Test
    public void aDeviceImageIsCroppedSixToTenForTheCreator() throws Exception {
        ContentServer server = new ContentServer();
        System.setProperty("myday.server", "http://127.0.0.1:" + server.start(0));
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front so the gallery can read the picked file without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File photo = new File(app.getCacheDir(), "photo.png");
        try (OutputStream out = new FileOutputStream(photo)) {
            // A square 300×300 source, so the crop ratio alone decides the output size.
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try {
            ActivityController<EventCreatorActivity> creator = Robolectric.buildActivity(EventCreatorActivity.class).setup();
            creator.get().findViewById(R.id.change_bg).performClick();
            // Category row 1 is the one that leads to the system content picker, as the next
            // assertion shows.
            GalleryActivity gallery = openGallery(creator, 1);

            IntentForResult pick = shadowOf(gallery).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
            shadowOf(gallery).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
            crop(gallery);
            // openGallery paused and stopped the creator, so it is brought back before its preview
            // is read.
            creator.restart().resume();

            ImageView shown = creator.get().findViewById(R.id.imageView_user_new);
            Bitmap bitmap = ((BitmapDrawable) shown.getDrawable()).getBitmap();
            // A 6:10 crop of a 300×300 image keeps the full height of 300 and takes a width of 300
            // × 6 / 10 = 180.
            assertEquals(180, bitmap.getWidth());
            assertEquals(300, bitmap.getHeight());
        } finally {
            server.stop();
        }
    }

    /** Opens the gallery the screen asked for, as the system would, and taps a category row. */
    static GalleryActivity openGallery(ActivityController<? extends Activity> from, int category) {
        IntentForResult toGallery = shadowOf(from.get()).getNextStartedActivityForResult();
        // Moving the caller out of the foreground mirrors what happens when the gallery covers it.
        from.pause().stop();
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, toGallery.intent).setup().get();
        ((ListView) gallery.findViewById(R.id.listView_change_bg)).performItemClick(null, category, 0);
        return gallery;
    }

    /** Runs the crop screen the gallery started, presses its OK button and hands its result back. */
    static void crop(GalleryActivity gallery) {
        IntentForResult toCrop = shadowOf(gallery).getNextStartedActivityForResult();
        UCropActivity crop = Robolectric.buildActivity(UCropActivity.class, toCrop.intent).setup().get();
        ((ViewGroup) ((ViewGroup) crop.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        shadowOf(gallery).receiveResult(toCrop.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        // The gallery must finish once it has the crop result, since it has passed the image on to
        // its caller.
        assertTrue(gallery.isFinishing());
    }
}
