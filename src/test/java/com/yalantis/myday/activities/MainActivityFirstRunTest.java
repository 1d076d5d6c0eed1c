/*
 * Checks MainActivity's first-run routing: with no saved events it starts WelcomeActivity, and
 * with a saved event it starts nothing and marks the user known.
 */
package com.yalantis.myday.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.yalantis.myday.App;
import com.yalantis.myday.model.Event;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityFirstRunTest {

    @Test
    public void aNewUserWithNoEventsGetsTheWelcomeScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void aUserWithEventsIsMarkedOldAndStaysOnTheMainScreen() {
        Event event = new Event();
        event.setName("Party");
        event.setDate(new DateTime().plusDays(2).toString());
        // The event is saved before the activity is built, so it already exists when setup runs
        // the lifecycle.
        App.getCacheManager().save(event);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Null here means setup started no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(App.getSharedPrefManager().isKnownUser());
    }
}
