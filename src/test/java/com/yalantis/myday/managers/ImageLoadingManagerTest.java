/*
 * Writes a red PNG, twice the display width by 200 pixels, into the cache directory, then loads it
 * twice through ImageLoadingManager. Loaded by path, it must be scaled to the display width with
 * its aspect ratio kept. Loaded as an event thumbnail, it must become a square of
 * SMALL_IMAGES_SIZE. Native graphics mode makes Robolectric decode real pixels, so sizes and
 * colours can be checked.
 */
package com.yalantis.myday.managers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.yalantis.myday.App;
import com.yalantis.myday.model.Event;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoadingManagerTest {

    /**
     * Polls up to 100 times at 50 ms each, about five seconds, running the main looper each time
     * so the loader's posted result reaches the view. If nothing loaded, the cast fails on the
     * null drawable.
     */
    private static Bitmap loaded(ImageView view) throws InterruptedException {
        for (int i = 0; i < 100 && view.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void aLocalFileIsLoadedScaledToTheScreenOrCroppedToAThumbnail() throws Exception {
        Bitmap source = Bitmap.createBitmap(App.getDisplayWidth() * 2, 200, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        File file = new File(App.getInstance().getCacheDir(), "event.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        ImageView big = new ImageView(App.getInstance());
        App.getImageLoadingManager().picLoader(big, file.getPath());
        Bitmap bitmap = loaded(big);
        assertEquals(App.getDisplayWidth(), bitmap.getWidth());
        // The image is scaled by half, so 2w by 200 becomes w by 100.
        assertEquals(100, bitmap.getHeight());
        // A red pixel at (10,10) shows that real content was decoded, not a blank bitmap.
        assertEquals(Color.RED, bitmap.getPixel(10, 10));

        Event event = new Event();
        event.setImageBigPath(file.getPath());
        // Both paths point at the same wide file, so the square size must come from the loader,
        // not from the source.
        event.setImageSmallPath(file.getPath());
        ImageView small = new ImageView(App.getInstance());
        App.getImageLoadingManager().picLoader(small, event, false);
        bitmap = loaded(small);
        assertEquals(ImageLoadingManager.SMALL_IMAGES_SIZE, bitmap.getWidth());
        assertEquals(ImageLoadingManager.SMALL_IMAGES_SIZE, bitmap.getHeight());
    }
}
