/*
 * Walks the app screen by screen under Robolectric. The loop builds each activity from the intent
 * the previous one started, and show renders its decor view into a bitmap, saves it and prints the
 * visible texts. The server is stopped whatever happens in the loop.
 */
package com.yalantis.myday;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yalantis.myday.activities.MainActivity;
import com.yalantis.myday.stubs.server.ContentServer;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: does the host's part and no more. Robolectric creates App from the manifest, the
 * content server stand-in runs on 127.0.0.1, MainActivity is launched, and each activity it
 * starts is shown in turn. Every window is written as a PNG under target/ and its texts printed.
 * Run with: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        ContentServer server = new ContentServer();
        // Passing 0 lets the server take any free port; the port it returns goes into the property
        // before any activity is built.
        System.setProperty("myday.server", "http://127.0.0.1:" + server.start(0));
        try {
            Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            for (int screen = 1; activity != null; screen++) {
                // Runs the work posted to the paused main looper, so the picture and texts show
                // the settled screen.
                shadowOf(Looper.getMainLooper()).idle();
                show(activity, screen);
                Intent next = shadowOf(activity).getNextStartedActivity();
                // The chain ends when an activity starts nothing, or starts an intent with no
                // component, such as an implicit one.
                activity = next == null || next.getComponent() == null ? null
                        : Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                                .asSubclass(Activity.class), next).setup().get();
            }
        } finally {
            // Runs even when building an activity throws, so the server's port is released.
            server.stop();
        }
    }

    private static void show(Activity activity, int screen) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Each side is at least 1 because createBitmap rejects a zero size, which a window that
        // was never laid out can report.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String file = "target/start-" + screen + "-" + activity.getClass().getSimpleName() + ".png";
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + file + ")");
        printTexts(root);
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out so that only lines with content are printed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
