/*
 * Runs MainActivity against the stub content server and checks that a server card can be turned
 * into a saved event. After that, the event page must show a working tickets button. Polling waits
 * bridge the network work, which finishes off the main looper. started() is shared with
 * CardNotificationTest for finding a launched activity by class.
 */
package com.yalantis.myday.cards;

import static com.yalantis.myday.server.ServerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.yalantis.myday.App;
import com.yalantis.myday.R;
import com.yalantis.myday.activities.MainActivity;
import com.yalantis.myday.adapters.EventsPagerAdapter;
import com.yalantis.myday.stubs.server.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServerCardsTest {

    @Test
    public void aCardBecomesAnEventWhoseTicketsOpen() throws Exception {
        ContentServer server = new ContentServer();
        System.setProperty("myday.server", "http://127.0.0.1:" + server.start(0));
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            ViewPager pager = activity.findViewById(R.id.view_pager);
            // The stub content brings the pager to two pages; the first holds the server card.
            waitFor(() -> pager.getAdapter().getCount() == 2);
            EventsPagerAdapter adapter = (EventsPagerAdapter) pager.getAdapter();
            assertEquals("Summer Concert", adapter.getData().getAll().get(0).getName());
            // The edit button is expected hidden while a card page is showing.
            assertEquals(View.GONE, activity.findViewById(R.id.button_toeventedit).getVisibility());

            adapter.getFragment(0).getView().findViewById(R.id.btn_create).performClick();
            // All three must hold: one saved event, two pages, and a new adapter instance, so a
            // stale adapter with the right count does not end the wait early.
            waitFor(() -> App.getCacheManager().getEvents().size() == 1 && pager.getAdapter().getCount() == 2
                    && pager.getAdapter() != adapter);
            EventsPagerAdapter after = (EventsPagerAdapter) pager.getAdapter();
            // Reads the fragment on the current page of the rebuilt adapter, because the card's
            // old fragment belongs to the discarded one.
            View tickets = after.getFragment(pager.getCurrentItem()).getView().findViewById(R.id.btn_tickets);
            assertEquals(View.VISIBLE, tickets.getVisibility());
            tickets.performClick();
            Intent browse = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browse.getAction());
            assertEquals("http://example.com/tickets", browse.getDataString());
        } finally {
            server.stop();
        }
    }

    /**
     * Drains the activity's started-intent queue until an intent's component class matches; it
     * returns null if none does, and consumes every intent it skips.
     */
    static Intent started(Activity activity, String className) {
        Intent intent;
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && !className.equals(intent.getComponent().getClassName()));
        return intent;
    }
}
