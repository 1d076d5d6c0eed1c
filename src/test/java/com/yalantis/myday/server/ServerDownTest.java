/*
 * Runs a first launch with the server address pointing at a port nothing listens on. Importing
 * holidays on the welcome screen must fail with a network-kind error posted as a sticky event,
 * leaving no events. An event saved afterwards with a server image URL must keep that URL after
 * ImageService runs and stops itself. The cached category names number two, and
 * DeleteGalleryService is started next.
 */
package com.yalantis.myday.server;

import static com.yalantis.myday.server.ServerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.yalantis.myday.App;
import com.yalantis.myday.R;
import com.yalantis.myday.activities.MainActivity;
import com.yalantis.myday.activities.WelcomeActivity;
import com.yalantis.myday.events.rest.RetrofitErrorEvent;
import com.yalantis.myday.model.Event;
import com.yalantis.myday.services.DeleteGalleryService;
import com.yalantis.myday.services.ImageService;

import de.greenrobot.event.EventBus;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import retrofit.RetrofitError;

@RunWith(RobolectricTestRunner.class)
public class ServerDownTest {

    @Test
    public void withTheServerDownNothingIsImportedAndImagesKeepTheirAddress() throws Exception {
        int port;
        // Binding to port 0 gets a free loopback port. Closing the socket at once leaves a port
        // that refuses connections.
        try (ServerSocket socket = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        System.setProperty("myday.server", "http://127.0.0.1:" + port);
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Intent welcomeIntent = shadowOf(main.get()).getNextStartedActivity();
        // The service intent MainActivity queued is taken now, so ImageService can be run with it
        // later in the test.
        Intent imageServiceIntent = shadowOf(app).getNextStartedService();
        main.pause().stop();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, welcomeIntent).setup().get();

        welcome.findViewById(R.id.button_import_holidays).performClick();
        // The error event is sticky, so it can still be read after being posted. waitFor runs the
        // looper until it appears.
        waitFor(() -> EventBus.getDefault().getStickyEvent(RetrofitErrorEvent.class) != null);
        RetrofitErrorEvent error = EventBus.getDefault().getStickyEvent(RetrofitErrorEvent.class);
        assertEquals(RetrofitError.Kind.NETWORK, error.getError().getKind());
        // After the failure the import button stays disabled, so the test leaves through the skip
        // button.
        assertFalse(welcome.findViewById(R.id.button_import_holidays).isEnabled());
        welcome.findViewById(R.id.skip_button).performClick();
        assertTrue(welcome.isFinishing());
        main.restart().resume();
        assertTrue(App.getCacheManager().getEvents().isEmpty());

        Event event = new Event();
        event.setName("Trip");
        event.setDate(new DateTime().plusDays(9).toString());
        // Builds a URL for wallpaper w6 at 300 by 500 on the unreachable server.
        String url = App.getImageLoadingManager().getImageURLByRequestId("w6", 300, 500);
        event.setImageBigPath(url);
        App.getCacheManager().save(event);
        ImageService service = Robolectric.buildService(ImageService.class, imageServiceIntent).create().startCommand(0, 1).get();
        // The service stops itself when done. The failed download must leave the stored URL
        // unchanged, as checked below.
        waitFor(() -> shadowOf(service).isStoppedBySelf());

        assertEquals(url, App.getDataBaseConnector().getTableEvent().getCache().get(0).getImageBigPath());
        // With the server unreachable, two category names are cached.
        assertEquals(2, App.getCacheManager().getCategoriesNames().size());
        // The next service started after ImageService is DeleteGalleryService.
        assertEquals(DeleteGalleryService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
