/*
 * Checks that a real touch on a LinearList row reaches the item click listener with that row's
 * position. The list gets a two-row ArrayAdapter, is laid out as the content of a bare activity,
 * and receives down and up events through the window's decor view.
 */
package com.yalantis.myday.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LinearListTest {

    @Test
    public void tappingARowCallsTheItemClickListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearList list = new LinearList(activity);
        List<Integer> clicked = new ArrayList<>();
        list.setOnItemClickListener((parent, view, position, id) -> clicked.add(position));
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[]{"One", "Two"}));
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();

        // The window coordinates of row 1 are needed because the events enter at the decor view.
        int[] at = new int[2];
        list.getChildAt(1).getLocationInWindow(at);
        View window = activity.getWindow().getDecorView();
        // Down and up land 5 px inside the top left corner of row 1, 50 ms apart, and pass through
        // the normal touch dispatch path rather than performClick.
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, at[0] + 5, at[1] + 5, 0));

        // Exactly one click must be reported, at position 1.
        assertEquals(List.of(1), clicked);
    }
}
