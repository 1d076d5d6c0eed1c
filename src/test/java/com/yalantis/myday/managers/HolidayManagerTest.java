/*
 * Checks orthodoxEaster for two years against their known Gregorian dates, 5 May 2024 and 20 April
 * 2025. The two dates fall in different months.
 */
package com.yalantis.myday.managers;

import static org.junit.Assert.assertEquals;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HolidayManagerTest {

    @Test
    public void orthodoxEasterFallsOnItsGregorianDate() {
        HolidayManager holidays = new HolidayManager();

        assertEquals(new LocalDate(2024, 5, 5), holidays.orthodoxEaster(2024));
        assertEquals(new LocalDate(2025, 4, 20), holidays.orthodoxEaster(2025));
    }
}
