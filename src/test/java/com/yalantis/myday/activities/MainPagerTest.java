/*
 * Exercises MainActivity's pager of event pages: a ticking countdown, a counter that can be
 * dragged, tapped or cancelled, and a rate page that depends on the session number and the last
 * rate time. save stores an event and returns its id, page reads a fragment from the adapter, and
 * touch sends single-pointer events at a fixed x.
 */
package com.yalantis.myday.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.yalantis.myday.App;
import com.yalantis.myday.R;
import com.yalantis.myday.adapters.EventsPagerAdapter;
import com.yalantis.myday.fragments.RateFragment;
import com.yalantis.myday.model.Event;
import com.yalantis.myday.model.UnitsState;
import com.yalantis.myday.utils.PackageUtils;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainPagerTest {

    /**
     * Zeroing the milliseconds and setting the margin to -1 and the units bytes gives each event
     * fixed starting values; the returned id is used to read the row back.
     */
    private static long save(String name, int days, int units) {
        Event event = new Event();
        event.setName(name);
        event.setDate(new DateTime().plusDays(days).withMillisOfSecond(0).toString());
        event.setMargin(-1);
        event.getStyle().setUnitsState(new UnitsState());
        event.getStyle().getUnitsState().setUnitsBytes(units);
        return App.getCacheManager().save(event);
    }

    private static ViewPager pager(MainActivity activity) {
        return activity.findViewById(R.id.view_pager);
    }

    private static Fragment page(MainActivity activity, int position) {
        return ((EventsPagerAdapter) pager(activity).getAdapter()).getFragment(position);
    }

    private static void touch(View view, int action, float y) {
        // Down time 0, x 10 and meta state 0 stay fixed, so only the action and y vary between
        // calls.
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 10, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void eachEventGetsALiveCountdownPageWhoseCounterIsDraggedOrTapped() throws Exception {
        long id = save("Trip", 3, 15);
        save("Party", 9, 8);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, pager(activity).getAdapter().getCount());
        View page = page(activity, 0).getView();
        TextView seconds = page.findViewById(R.id.counter_text_unit_second);
        String before = seconds.getText().toString();
        // Sleeps real time between idles, up to 30 times 100 ms (about three seconds), so a
        // counter taken from the current time has a later second to show; the loop stops as soon
        // as the text changes.
        for (int i = 0; i < 30 && before.equals(seconds.getText().toString()); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotEquals(before, seconds.getText().toString());

        View counter = page.findViewById(R.id.switching_layout);
        // Worked example: the drag goes from y 500 to 400, a move of -100, so a top margin of 200
        // must be stored as 100; no started activity shows the drag was not taken as a tap.
        int top = ((RelativeLayout.LayoutParams) counter.getLayoutParams()).topMargin;
        touch(counter, MotionEvent.ACTION_DOWN, 500);
        touch(counter, MotionEvent.ACTION_MOVE, 400);
        touch(counter, MotionEvent.ACTION_UP, 400);
        assertEquals(top - 100, App.getDataBaseConnector().getTableEvent().select(id).getMargin());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Down and up at the same y count as a tap, which opens EventStyleActivity with the page's
        // event under EXTRA_EVENT.
        touch(counter, MotionEvent.ACTION_DOWN, 400);
        touch(counter, MotionEvent.ACTION_UP, 400);
        Intent style = shadowOf(activity).getNextStartedActivity();
        assertEquals(EventStyleActivity.class.getName(), style.getComponent().getClassName());
        assertEquals(id, ((Event) style.getParcelableExtra("EXTRA_EVENT")).getId());

        // A 20 px move that ends in CANCEL must leave the counter layout shown and its image
        // hidden.
        touch(counter, MotionEvent.ACTION_DOWN, 400);
        touch(counter, MotionEvent.ACTION_MOVE, 380);
        touch(counter, MotionEvent.ACTION_CANCEL, 380);
        assertEquals(View.VISIBLE, page.findViewById(R.id.counter_layout).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.counter_image).getVisibility());
    }

    @Test
    public void theRatePageShowsFromTheThirdSessionWeeklyOnceLeftAndItsButtonRatesTheApp() {
        // The stored version matches the installed one and the session number is 2, and with three
        // events the pager is expected to hold four pages, so the rate page is among them.
        App.getSharedPrefManager().setAppVersionCode(PackageUtils.getAppVersionCode(App.getInstance()));
        App.getSharedPrefManager().setSessionNumber(2);
        save("A", 1, 8);
        save("B", 2, 8);
        save("C", 3, 8);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = pager(activity);
        assertEquals(4, pager.getAdapter().getCount());
        // Moving past the rate page to the last page removes it: the pager then holds three pages
        // and stays on C.
        pager.setCurrentItem(2, false);
        pager.setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("C", ((EventsPagerAdapter) pager.getAdapter()).getData().getAll().get(pager.getCurrentItem()).getName());

        // The last rate time is set eight days back, more than a week, so a new start shows the
        // rate page again at position 2.
        App.getSharedPrefManager().setLastTimeRate(System.currentTimeMillis() - 8 * 24 * 3600 * 1000L);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        pager = pager(activity);
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page(activity, 2) instanceof RateFragment);
        page(activity, 2).getView().findViewById(R.id.btn_rate).performClick();

        // The rate button is expected to start an activity for a result with code 823 and a
        // details link for this package; a RESULT_OK answer marks the app rated and removes the
        // page.
        ShadowActivity.IntentForResult rate = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(823, rate.requestCode);
        assertEquals("market://details?id=" + activity.getPackageName(), rate.intent.getDataString());
        shadowOf(activity).receiveResult(rate.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(App.getSharedPrefManager().isGooglePlayRated());
        assertEquals(3, pager(activity).getAdapter().getCount());
    }
}
