/*
 * Checks how CounterMathManager splits the gap between now and a date into the enabled units, for
 * both future and past dates. Counting down, a partial minute rounds up; counting up, it is
 * dropped. compareEvent gives -1 for a date ahead and 1 for a date passed. A last test checks
 * which separator dots the moving counter view shows for days, hours and minutes.
 */
package com.yalantis.myday.managers.counter;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.yalantis.myday.R;
import com.yalantis.myday.model.Event;
import com.yalantis.myday.model.UnitsState;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CounterMathManagerTest {

    private static UnitsState daysHoursMinutes() {
        UnitsState units = new UnitsState();
        // Bits 8, 4 and 2 enable the units the tests read back as days, hours and minutes. Bit 1,
        // read back as seconds in another test, is left off.
        units.setUnitsBytes(8 | 4 | 2);
        return units;
    }

    @Test
    public void splitsTheTimeLeftToAFutureDate() {
        // The extra 30 seconds leave 20 minutes 30 seconds beyond the whole hours, which reads as
        // 21 minutes.
        DateTime date = DateTime.now().plusDays(3).plusHours(5).plusMinutes(20).plusSeconds(30);
        CounterMathManager math = new CounterMathManager(date.toString(), daysHoursMinutes());
        math.calculate();

        assertEquals(3, math.getDays());
        assertEquals(5, math.getHours());
        // Counting down, the partial minute left counts as a whole one.
        assertEquals(21, math.getMinutes());
        assertEquals(-1, math.compareEvent());
    }

    @Test
    public void splitsTheTimeSinceAPastDate() {
        DateTime date = DateTime.now().minusDays(2).minusHours(4).minusMinutes(10).minusSeconds(30);
        CounterMathManager math = new CounterMathManager(date.toString(), daysHoursMinutes());
        math.calculate();

        assertEquals(2, math.getDays());
        assertEquals(4, math.getHours());
        // Counting up, the extra 30 seconds are dropped, so 10 minutes 30 seconds reads as 10.
        assertEquals(10, math.getMinutes());
        assertEquals(1, math.compareEvent());
    }

    @Test
    public void splitsThePastGapIntoMinutesAndSeconds() {
        UnitsState units = new UnitsState();
        units.setUnitsBytes(2 | 1);
        // With minutes and seconds enabled, 130 seconds ago splits into 2 minutes and 10 seconds.
        CounterMathManager math = new CounterMathManager(DateTime.now().minusSeconds(130).toString(), units);
        math.calculate();
        assertEquals(2, math.getMinutes());
        assertEquals(10, math.getSeconds());

        math = new CounterMathManager(DateTime.now().minusSeconds(30).toString(), units);
        math.calculate();
        // Under a minute, the minutes stay 0 and all 30 seconds go to seconds.
        assertEquals(0, math.getMinutes());
        assertEquals(30, math.getSeconds());
    }

    @Test
    public void theCounterViewShowsADotBetweenItsUnits() {
        Event event = new Event();
        event.setDate(DateTime.now().plusDays(3).toString());
        event.getStyle().setUnitsState(daysHoursMinutes());
        View counter = CounterManager.getMovingCounter(RuntimeEnvironment.getApplication(), event, null).getCounter();

        // With days, hours and minutes enabled, the day dot is hidden while the hour and minute
        // dots show.
        assertEquals(View.GONE, counter.findViewById(R.id.counter_point_day).getVisibility());
        assertEquals(View.VISIBLE, counter.findViewById(R.id.counter_point_hour).getVisibility());
        assertEquals(View.VISIBLE, counter.findViewById(R.id.counter_point_minute).getVisibility());
    }
}
