/*
 * Splits the span between a parsed event moment and the current moment into years, months, days,
 * hours, minutes and seconds, and fills in only the units that UnitsState marks as checked.
 * calculate runs one step per unit, from largest to smallest. Each step reads the fields set by
 * the steps before it, zeroes the larger units that are unchecked, and measures its own unit from
 * now shifted by those larger units. leftValue records the smallest checked unit reached so far
 * and picks the formula the next step uses. For a future event a unit is rounded up by one, and
 * the extra one is taken back when a smaller checked unit will carry the remainder.
 * setDefaultUnit, used after calculate, reruns some steps to offer a smaller unit when the chosen
 * one came out zero.
 */
package com.yalantis.myday.managers.counter;

import com.yalantis.myday.R;
import com.yalantis.myday.model.UnitsState;
import com.yalantis.myday.model.enums.Units;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Hours;
import org.joda.time.LocalDate;
import org.joda.time.Minutes;
import org.joda.time.Months;
import org.joda.time.Period;
import org.joda.time.PeriodType;
import org.joda.time.Years;

public class CounterMathManager {
  /**
   * After calculate, each of years to minutes is zero when its unit is unchecked, while seconds is
   * computed whether or not it is checked.
   */
  private int years;
  private int months;
  private int days;
  private long hours;
  private long minutes;
  private long seconds;
  /**
   * Smallest checked unit handled so far in a calculation, or null before any checked unit; each
   * count step picks its branch from it and sets it to its own unit when that unit is checked.
   */
  private Units leftValue;
  /**
   * Non-zero unit values from the last calculate, keyed by unit; the same map is refilled on each
   * run, so a caller holding it sees it change.
   */
  private Map<Units, Integer> notNullUnits;
  /**
   * Holds one true entry per checked unit, so its size is the number of checked units; it is built
   * once, in the constructor.
   */
  private List<Boolean> listOfCheckedUnits;
  private DateTime dateTime;
  private UnitsState unitsState;
  /**
   * Smallest checked unit in years-to-seconds order, or null when no unit is checked.
   */
  private Units lastUnit;

  /**
   * The string goes to Joda's DateTime constructor, so it must be in a form Joda parses, such as
   * ISO 8601; checked units are listed once here, but the count steps read unitsState again on
   * every call.
   */
  public CounterMathManager(String date, UnitsState unitsState) {
    this.unitsState = unitsState;
    dateTime = new DateTime(date);
    notNullUnits = new HashMap<>();
    listOfCheckedUnits = new ArrayList<>();
    generateCheckedUnitsList();
  }

  public void calculate() {
    // Cleared so the smallest unit of the previous run does not select the branches of this run;
    // the steps below must keep this order because each reads what the one before left.
    leftValue = null;
    countYearsOnly(dateTime);
    countMonth(dateTime);
    countDays(dateTime);
    countHours(dateTime);
    countMinutes(dateTime);
    countSeconds(dateTime);
    // countMinutes takes back only a future round-up minute, so minutes stay non-negative; the
    // absolute value keeps the displayed count non-negative.
    minutes = Math.abs(minutes);

    // Units that became zero since the last run are dropped here, because only non-zero values are
    // put back.
    if (!notNullUnits.isEmpty()) {
      notNullUnits.clear();
    }

    initNotNullUnits(years, Units.YEARS);
    initNotNullUnits(months, Units.MONTHS);
    initNotNullUnits(days, Units.DAYS);
    // The long values are narrowed to int for the map.
    initNotNullUnits((int) hours, Units.HOURS);
    initNotNullUnits((int) minutes, Units.MINUTES);
    initNotNullUnits((int) seconds, Units.SECONDS);
  }

  /**
   * The years-to-seconds order makes lastUnit end as the smallest checked unit.
   */
  private void generateCheckedUnitsList() {
    addCheckedValueIntoList(unitsState.isYearsChecked(), Units.YEARS);
    addCheckedValueIntoList(unitsState.isMonthsChecked(), Units.MONTHS);
    addCheckedValueIntoList(unitsState.isDaysChecked(), Units.DAYS);
    addCheckedValueIntoList(unitsState.isHoursChecked(), Units.HOURS);
    addCheckedValueIntoList(unitsState.isMinutesChecked(), Units.MINUTES);
    addCheckedValueIntoList(unitsState.isSecondsChecked(), Units.SECONDS);
  }

  private void addCheckedValueIntoList(boolean check, Units unit) {
    if (check) {
      listOfCheckedUnits.add(check);
      lastUnit = unit;
    }
  }

  /**
   * True when any unit smaller than days is checked, that is, when the display shows time of day.
   */
  private boolean isTimeUnitChoosed() {
    return unitsState.isMinutesChecked() || unitsState.isHoursChecked() || unitsState.isSecondsChecked();
  }

  public boolean isToday() {
    // Read as (midnight or no time unit) ? same date : (already reached and same date). Example:
    // an event today at 18:00, now 12:00, is not today yet with hours checked, but is today with
    // only days checked.
    return dateTime.getHourOfDay() == 0 && dateTime.getMinuteOfHour() == 0 || !isTimeUnitChoosed() ? dateTime.toLocalDate()
        .isEqual(LocalDate.now()) : ((dateTime.isEqualNow() || dateTime.isBeforeNow()) && dateTime.toLocalDate()
        .isEqual(LocalDate.now()));
  }

  /**
   * Gives 0 for an event already reached on today's date, -1 for an event still ahead, and 1 for
   * an event on an earlier day; the current time is read anew in each check.
   */
  public int compareEvent() {
    return (dateTime.isEqual(DateTime.now()) || dateTime.isBefore(DateTime.now()) ) && dateTime.toLocalDate().isEqual(LocalDate.now())? 0 : dateTime.isAfter(DateTime.now()) ? -1 : 1;
  }

  /**
   * Within calculate, leftValue here is null, YEARS or MONTHS; with DAYS or a smaller leftValue no
   * branch runs, and days keeps its value until the take-back below.
   */
  private void countDays(DateTime dateTime) {
    // Unchecked larger units are zeroed so that they are not added to now in the branches below.
    if (!unitsState.isYearsChecked()) {
      years = 0;
    }
    if (!unitsState.isMonthsChecked()) {
      months = 0;
    }
    if (leftValue == null) {
      daysCounter(this.dateTime);
    }
    if (leftValue == Units.MONTHS) {
      // With no months and no years the span is under a month, so it is counted directly from now.
      if (years == 0 && months == 0) {
        daysCounter(dateTime);
      } else {
        if (this.dateTime.isAfterNow()) {
          // Now is moved forward by the counted months and years, and the gap left is truncated to
          // whole days and rounded up. Example: an event 2 months, 10 days and 5 hours ahead with
          // months = 2 leaves a gap of 10 days 5 hours, so 10 + 1 = 11.
          days = (int) TimeUnit.MILLISECONDS.toDays((Math.abs(DateTime.now().plusMonths(months).plusYears(years).toDate().getTime() - this.dateTime.toDate().getTime()))) + 1;
        } else {
          // For a past event now is moved back instead, and there is no round-up.
          days = (int) TimeUnit.MILLISECONDS.toDays((Math.abs(DateTime.now().minusMonths(months).minusYears(years).toDate().getTime() - this.dateTime.toDate().getTime())));
        }
      }
    }
    if (leftValue == Units.YEARS) {
      if (years == 0 && months == 0) {
        daysCounter(this.dateTime);
      } else {
        if (this.dateTime.isAfterNow()) {
          days = (int) TimeUnit.MILLISECONDS.toDays((Math.abs(DateTime.now().plusMonths(months).plusYears(years).toDate().getTime() - this.dateTime.toDate().getTime()))) + 1;
        } else {
          days = (int) TimeUnit.MILLISECONDS.toDays((Math.abs(DateTime.now().minusMonths(months).minusYears(years).toDate().getTime() - this.dateTime.toDate().getTime())));
        }
      }
    }

    // A checked time unit carries the partial day, so the round-up day is taken back and the 11
    // above becomes 10; a zero day count is left as it is.
    if (unitsState.isHoursChecked() || unitsState.isMinutesChecked() || unitsState.isSecondsChecked()) {
      if (this.dateTime.isAfterNow() && days != 0) {
        days -= 1;
      }
    }

    if (unitsState.isDaysChecked()) {
      leftValue = Units.DAYS;
    }
  }

  private void countHours(DateTime dateTime) {
    if (!unitsState.isYearsChecked()) {
      years = 0;
    }
    if (!unitsState.isMonthsChecked()) {
      months = 0;
    }
    if (leftValue == null) {
      hoursCounter(dateTime);
    }
    // Only years move now here, because in calculate leftValue stays YEARS only when months and
    // days are unchecked and have already been zeroed.
    if (leftValue == Units.YEARS) {
      if (years != 0) {
        if (this.dateTime.isAfterNow()) {
          // Example: an event 1 year, 3 hours and 20 minutes ahead with years = 1 leaves a gap of
          // 3h20m, so 3 + 1 = 4.
          hours = TimeUnit.MILLISECONDS.toHours((Math.abs(DateTime.now().plusYears(years).toDate().getTime() - this.dateTime.toDate().getTime()))) + 1;
        } else {
          hours = TimeUnit.MILLISECONDS.toHours((Math.abs(DateTime.now().minusYears(years).toDate().getTime() - this.dateTime.toDate().getTime())));
        }
      } else {
        hoursCounter(dateTime);
      }
    }
    if (leftValue == Units.MONTHS) {
      if (months == 0 && years == 0) {
        hoursCounter(dateTime);
      } else {
        if (this.dateTime.isAfterNow()) {
          hours = TimeUnit.MILLISECONDS.toHours((Math.abs(DateTime.now().plusMonths(months).plusYears(years).toDate().getTime() - this.dateTime.toDate().getTime()))) + 1;
        } else {
          hours = TimeUnit.MILLISECONDS.toHours((Math.abs(DateTime.now().minusMonths(months).minusYears(years).toDate().getTime() - this.dateTime.toDate().getTime())));
        }
      }
    }
    if (leftValue == Units.DAYS) {
      if (months == 0 && years == 0 && days == 0) {
        hoursCounter(dateTime);
      } else {
        if (this.dateTime.isAfterNow()) {
          hours = TimeUnit.MILLISECONDS.toHours((Math.abs(DateTime.now().plusMonths(months).plusYears(years).plusDays(days).toDate().getTime() - this.dateTime.toDate().getTime()))) + 1;
        } else {
          hours = TimeUnit.MILLISECONDS.toHours((Math.abs(DateTime.now().minusMonths(months).minusYears(years).minusDays(days).toDate().getTime() - this.dateTime.toDate().getTime())));
        }
      }
    }
    // Minutes or seconds carry the partial hour, so the round-up hour is taken back and the 4
    // above becomes 3.
    if (unitsState.isMinutesChecked() || unitsState.isSecondsChecked()) {
      if (this.dateTime.isAfterNow()) {
        hours -= 1;
      }
    }
    if (unitsState.isHoursChecked()) {
      leftValue = Units.HOURS;
    }
  }

  private void countMinutes(DateTime dateTime) {
    if (!unitsState.isYearsChecked()) {
      years = 0;
    }
    if (!unitsState.isMonthsChecked()) {
      months = 0;
    }
    // Unlike the earlier steps, days and hours are zeroed here too, so only checked units shift
    // now in the branches below.
    if (!unitsState.isDaysChecked()) {
      days = 0;
    }
    if (!unitsState.isHoursChecked()) {
      hours = 0;
    }
    if (leftValue == null) {
      minutesCounter(dateTime);
    }
    if (leftValue == Units.HOURS) {
      if (days == 0 && months == 0 && hours == 0 && years == 0) {
        minutesCounter(dateTime);
      } else {
        if (this.dateTime.isAfterNow()) {
          // Adds every checked larger unit to now, then truncates the gap to whole minutes plus
          // the round-up.
          minutes = TimeUnit.MILLISECONDS.toMinutes((Math.abs(DateTime.now().plusMonths(months).plusYears(years).plusDays(days).plusHours((int) hours).toDate().getTime() - this.dateTime.toDate().getTime()))) + 1;
        } else {
          minutes = TimeUnit.MILLISECONDS.toMinutes((Math.abs(DateTime.now().minusMonths(months).minusYears(years).minusDays(days).minusHours((int) hours).toDate().getTime() - this.dateTime.toDate().getTime())));
        }
      }
    }
    if (leftValue == Units.DAYS) {
      if (days == 0 && months == 0 && hours == 0 && years == 0) {
        minutesCounter(dateTime);
      } else {
        if (this.dateTime.isAfterNow()) {
          minutes = TimeUnit.MILLISECONDS.toMinutes((Math.abs(DateTime.now().plusMonths(months).plusYears(years).plusDays(days).plusHours((int) hours).toDate().getTime() - this.dateTime.toDate().getTime()))) + 1;
        } else {
          minutes = TimeUnit.MILLISECONDS.toMinutes((Math.abs(DateTime.now().minusMonths(months).minusYears(years).minusDays(days).minusHours((int) hours).toDate().getTime() - this.dateTime.toDate().getTime())));
        }
      }
    }
    if (leftValue == Units.MONTHS) {
      if (months == 0 && years == 0 && days == 0 && hours == 0) {
        minutesCounter(dateTime);
      } else {
        if (this.dateTime.isAfterNow()) {
          minutes = TimeUnit.MILLISECONDS.toMinutes((Math.abs(DateTime.now().plusMonths(months).plusYears(years).plusDays(days).plusHours((int) hours).toDate().getTime() - this.dateTime.toDate().getTime()))) + 1;
        } else {
          minutes = TimeUnit.MILLISECONDS.toMinutes((Math.abs(DateTime.now().minusMonths(months).minusYears(years).minusDays(days).minusHours((int) hours).toDate().getTime() - this.dateTime.toDate().getTime())));
        }
      }
    }
    // Only years move now here, because leftValue is YEARS only when months, days and hours are
    // unchecked and zeroed.
    if (leftValue == Units.YEARS) {
      if (months == 0 && years == 0 && days == 0 && hours == 0) {
        minutesCounter(dateTime);
      } else {
        if (this.dateTime.isAfterNow()) {
          minutes = TimeUnit.MILLISECONDS.toMinutes((Math.abs(DateTime.now().plusYears(years).toDate().getTime() - this.dateTime.toDate().getTime()))) + 1;
        } else {
          minutes = TimeUnit.MILLISECONDS.toMinutes((Math.abs(DateTime.now().minusYears(years).toDate().getTime() - this.dateTime.toDate().getTime())));
        }
      }
    }
    // Seconds carry the partial minute, so the round-up minute of a future event is taken back.
    if (unitsState.isSecondsChecked() && this.dateTime.isAfterNow()) {
      minutes -= 1;
    }
    if (unitsState.isMinutesChecked()) {
      leftValue = Units.MINUTES;
    }
  }

  /**
   * Zero values are skipped, so the map holds only the units that have something to show.
   */
  private void initNotNullUnits(int value, Units unit) {
    if (value != 0) {
      notNullUnits.put(unit, value);
    }
  }

  /**
   * Seconds is the smallest unit, so no branch rounds it up and nothing takes a second back.
   */
  private void countSeconds(DateTime dateTime) {
    if (!unitsState.isYearsChecked()) {
      years = 0;
    }
    if (!unitsState.isMonthsChecked()) {
      months = 0;
    }
    if (!unitsState.isDaysChecked()) {
      days = 0;
    }
    if (!unitsState.isHoursChecked()) {
      hours = 0;
    }
    // Minutes is zeroed when unchecked so that the branches below subtract only the minutes
    // actually shown.
    if (!unitsState.isMinutesChecked()) {
      minutes = 0;
    }
    // With no checked larger unit, seconds counts the whole span.
    if (leftValue == null) {
      secondsCounter(dateTime);
    }
    if (leftValue == Units.MINUTES) {
      if (minutes == 0 && hours == 0 && days == 0 && months == 0 && years == 0) {
        secondsCounter(dateTime);
      } else {
        if (this.dateTime.isAfterNow()) {
          // Seconds are what is left after the counted minutes, truncated.
          seconds = TimeUnit.MILLISECONDS.toSeconds((Math.abs(DateTime.now().plusMonths(months).plusYears(years).plusDays(days).plusMinutes((int) minutes).plusHours((int) hours).toDate().getTime() - this.dateTime.toDate().getTime())));
        } else {
          seconds = TimeUnit.MILLISECONDS.toSeconds((Math.abs(DateTime.now().minusMonths(months).minusYears(years).minusDays(days).minusMinutes((int) minutes).minusHours((int) hours).toDate().getTime() - this.dateTime.toDate().getTime())));
        }
      }
    }
    if (leftValue == Units.HOURS) {
      if (days == 0 && minutes == 0 && hours == 0 && months == 0 && years == 0) {
        secondsCounter(dateTime);
      } else {
        if (this.dateTime.isAfterNow()) {
          seconds = TimeUnit.MILLISECONDS.toSeconds((Math.abs(DateTime.now().plusMonths(months).plusYears(years).plusDays(days).plusMinutes((int) minutes).plusHours((int) hours).toDate().getTime() - this.dateTime.toDate().getTime())));
        } else {
          seconds = TimeUnit.MILLISECONDS.toSeconds((Math.abs(DateTime.now().minusMonths(months).minusYears(years).minusDays(days).minusMinutes((int) minutes).minusHours((int) hours).toDate().getTime() - this.dateTime.toDate().getTime())));
        }
      }
    }
    if (leftValue == Units.DAYS) {
      if (days == 0 && minutes == 0 && hours == 0 && months == 0 && years == 0) {
        secondsCounter(dateTime);
      } else {
        if (this.dateTime.isAfterNow()) {
          seconds = TimeUnit.MILLISECONDS.toSeconds((Math.abs(DateTime.now().plusMonths(months).plusYears(years).plusDays(days).plusMinutes((int) minutes).plusHours((int) hours).toDate().getTime() - this.dateTime.toDate().getTime())));
        } else {
          seconds = TimeUnit.MILLISECONDS.toSeconds((Math.abs(DateTime.now().minusMonths(months).minusYears(years).minusDays(days).minusMinutes((int) minutes).minusHours((int) hours).toDate().getTime() - this.dateTime.toDate().getTime())));
        }
      }
    }
    if (leftValue == Units.MONTHS) {
      if (days == 0 && minutes == 0 && hours == 0 && months == 0 && years == 0) {
        secondsCounter(dateTime);
      } else {
        if (this.dateTime.isAfterNow()) {
          seconds = TimeUnit.MILLISECONDS.toSeconds((Math.abs(DateTime.now().plusMonths(months).plusYears(years).plusDays(days).plusMinutes((int) minutes).plusHours((int) hours).toDate().getTime() - this.dateTime.toDate().getTime())));
        } else {
          seconds = TimeUnit.MILLISECONDS.toSeconds((Math.abs(DateTime.now().minusMonths(months).minusYears(years).minusDays(days).minusMinutes((int) minutes).minusHours((int) hours).toDate().getTime() - this.dateTime.toDate().getTime())));
        }
      }
    }
    if (leftValue == Units.YEARS) {
      if (days == 0 && minutes == 0 && hours == 0 && months == 0 && years == 0) {
        secondsCounter(dateTime);
      } else {
        if (this.dateTime.isAfterNow()) {
          seconds = TimeUnit.MILLISECONDS.toSeconds((Math.abs(DateTime.now().plusMonths(months).plusYears(years).plusDays(days).plusMinutes((int) minutes).plusHours((int) hours).toDate().getTime() - this.dateTime.toDate().getTime())));
        } else {
          seconds = TimeUnit.MILLISECONDS.toSeconds((Math.abs(DateTime.now().minusMonths(months).minusYears(years).minusDays(days).minusMinutes((int) minutes).minusHours((int) hours).toDate().getTime() - this.dateTime.toDate().getTime())));
        }
      }
    }
    if (unitsState.isSecondsChecked()) {
      leftValue = Units.SECONDS;
    }
  }

  /**
   * Whole years in either direction; unlike the smaller units, years gets no round-up for a future
   * event.
   */
  private void countYearsOnly(DateTime dateTime) {
    years = Math.abs((Years.yearsBetween(dateTime, DateTime.now())
        .getYears()));
    if (unitsState.isYearsChecked()) {
      leftValue = Units.YEARS;
    }
  }

  private void daysCounter(DateTime dateTime) {
    // Example: an event 3 days and 5 hours ahead gives daysBetween -3, abs 3, plus 1 = 4.
    int roundUp = dateTime.isAfterNow() ? 1 : 0;
    days = Math.abs((Days.daysBetween(dateTime, DateTime.now())
        .getDays())) + roundUp;
  }

  /**
   * Counts whole seconds over the full span from the system clock, truncating any fraction.
   */
  private void secondsCounter(DateTime dateTime) {
    seconds = Math.abs(
        TimeUnit.MILLISECONDS.toSeconds((Math.abs(System.currentTimeMillis() - dateTime.toDate().getTime())))
    );
  }

  private void minutesCounter(DateTime dateTime) {
    // A future event rounds the truncated minute count up by one; a past event is truncated only.
    int roundUp = dateTime.isAfterNow() ? 1 : 0;
    minutes = Math.abs(Minutes.minutesBetween(dateTime, DateTime.now()).getMinutes()) + roundUp;
  }

  private void hoursCounter(DateTime dateTime) {
    int roundUp = dateTime.isAfterNow() ? 1 : 0;
    hours = Math.abs(Hours.hoursBetween((new DateTime(dateTime.toDate().getTime())),
        DateTime.now()).getHours()) + roundUp;
  }

  /**
   * With no larger unit checked, months counts the whole span; otherwise only the month part of a
   * year-month-day period is used, so years already counted are not repeated. Example: an event 1
   * year, 2 months and 10 days ahead gives period months 2, plus 1 = 3.
   */
  private void countMonth(DateTime dateTime) {
    int roundUp = dateTime.isAfterNow() ? 1 : 0;

    if (leftValue == null) {
      months = Math.abs((Months.monthsBetween(dateTime, DateTime.now()).getMonths())) + roundUp;
    } else {
      PeriodType type = PeriodType.yearMonthDay();
      Period period = new Period(System.currentTimeMillis(), this.dateTime.toDate().getTime(),
          type);
      months = Math.abs(period.getMonths()) + roundUp;
    }

    if (unitsState.isMonthsChecked()) {
      leftValue = Units.MONTHS;
    }

    // Any smaller checked unit carries the partial month, so the round-up month is taken back and
    // the 3 above becomes 2.
    if (unitsState.isDaysChecked() || unitsState.isHoursChecked() || unitsState.isMinutesChecked()
        || unitsState.isSecondsChecked()) {
      if (this.dateTime.isAfterNow()) {
        months -= 1;
      }
    }
  }

  /**
   * Returns a holder for a smaller unit when the given unit's value is zero. It returns null when
   * there is a non-zero value, when the smaller units are zero too, or for MINUTES and SECONDS,
   * which have no case. The helpers rerun count steps, so the unit fields and leftValue can change
   * here.
   */
  public AdditionalUnitHolder setDefaultUnit(Units unit) {
    AdditionalUnitHolder additionalUnitHolder = null;
    switch (unit) {
      case YEARS:
        additionalUnitHolder = defaultYearsIfNull();
        break;
      case MONTHS:
        additionalUnitHolder = defaultIfMonthNull();
        break;
      case DAYS:
        additionalUnitHolder = defaultIfDaysNull();
        break;
      case HOURS:
        additionalUnitHolder = defaultIfHoursNull();
        break;
    }
    return additionalUnitHolder;
  }

  /**
   * When years is zero, recomputes months, days and hours in turn and offers the first non-zero
   * one, paired with the value of the next larger unit; months is copied before countDays because
   * that step zeroes it when months is unchecked.
   */
  private AdditionalUnitHolder defaultYearsIfNull() {
    if (years == 0) {

      countMonth(dateTime);
      int monthsTemp = months;

      countDays(dateTime);
      int daysTemp = days;

      countHours(dateTime);
      int hoursTemp = (int) hours;

      if (monthsTemp != 0) {
        return new AdditionalUnitHolder(true, monthsTemp, years, R.plurals.month, Units.MONTHS);
      } else if (daysTemp != 0) {
        return new AdditionalUnitHolder(true, daysTemp, months, R.plurals.day, Units.DAYS);
      } else if (hoursTemp != 0) {
        return new AdditionalUnitHolder(true, hoursTemp, days, R.plurals.hour, Units.HOURS);
      }
    }
    return null;
  }

  /**
   * Only when years and months are both zero: days is offered first, then hours.
   */
  private AdditionalUnitHolder defaultIfMonthNull() {
    AdditionalUnitHolder additionalUnitHolder = null;
    if (years == 0 && months == 0) {
      countDays(dateTime);
      countHours(dateTime);
      if (days != 0) {
        additionalUnitHolder =
            new AdditionalUnitHolder(true, days, months, R.plurals.day, Units.DAYS);
      } else if (hours != 0) {
        additionalUnitHolder =
            new AdditionalUnitHolder(true, (int) hours, days, R.plurals.hour, Units.HOURS);
      }
    }
    return additionalUnitHolder;
  }

  /**
   * Only when every unit from years to hours is zero are minutes recomputed and offered, paired
   * with hours.
   */
  private AdditionalUnitHolder defaultIfHoursNull() {
    if (years == 0 && months == 0 && days == 0 && hours == 0) {
      countMinutes(dateTime);
      if (minutes != 0) {
        return new AdditionalUnitHolder(true, (int) minutes, (int) hours, R.plurals.minute,
            Units.MINUTES);
      }
    }
    return null;
  }

  private AdditionalUnitHolder defaultIfDaysNull() {
    // Hours is recomputed before the check, so it can change even when null is returned.
    countHours(dateTime);
    if (days == 0 && months == 0 && years == 0) {
      if (hours != 0) {
        return new AdditionalUnitHolder(true, (int) hours, days, R.plurals.hour, Units.HOURS);
      }
    }
    return null;
  }

  public int getYears() {
    return years;
  }

  public int getMonths() {
    return months;
  }

  public int getDays() {
    return days;
  }

  public long getHours() {
    return hours;
  }

  public long getMinutes() {
    return minutes;
  }

  public long getSeconds() {
    return seconds;
  }

  /**
   * Returns the live list, not a copy.
   */
  public List<Boolean> getListOfCheckedUnits() {
    return listOfCheckedUnits;
  }

  /**
   * Returns the live map, which the next calculate refills.
   */
  public Map<Units, Integer> getNotNullUnits() {
    return notNullUnits;
  }

  public Units getLastUnit() {
    return lastUnit;
  }

  public Units getLeftValue() {
    return leftValue;
  }

  /**
   * A fallback unit for display: its value, the value of the next larger unit, a plurals resource
   * id for its label, and the unit itself; every holder built in this class has using set to true.
   */
  public static class AdditionalUnitHolder {
    private boolean using;
    private int unitsValue;
    private int leftUnitsValue;
    private int pluralStrId;
    private Units units;

    public AdditionalUnitHolder(boolean using, int unitsValue, int leftUnitsValue, int pluralId,
        Units units) {
      this.using = using;
      this.unitsValue = unitsValue;
      this.leftUnitsValue = leftUnitsValue;
      this.pluralStrId = pluralId;
      this.units = units;
    }

    public boolean isUsing() {
      return using;
    }

    public int getUnitsValue() {
      return unitsValue;
    }

    public int getLeftUnitsValue() {
      return leftUnitsValue;
    }

    public int getPluralStrId() {
      return pluralStrId;
    }

    public Units getUnits() {
      return units;
    }
  }
}
