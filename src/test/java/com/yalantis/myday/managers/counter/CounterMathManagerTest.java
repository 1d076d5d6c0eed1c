package com.yalantis.myday.managers.counter;

import static org.junit.Assert.assertEquals;

import com.yalantis.myday.model.UnitsState;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CounterMathManagerTest {

    private static UnitsState daysHoursMinutes() {
        UnitsState units = new UnitsState();
        units.setUnitsBytes(8 | 4 | 2);
        return units;
    }

    @Test
    public void splitsTheTimeLeftToAFutureDate() {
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
        assertEquals(10, math.getMinutes());
        assertEquals(1, math.compareEvent());
    }
}
