/*
 * Six time units listed from largest to smallest, with no fields or behaviour.
 */
package com.yalantis.myday.model.enums;

public enum Units {
    YEARS,
    MONTHS,
    DAYS,
    HOURS,
    MINUTES,
    SECONDS
}
