package com.yalantis.myday.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.yalantis.myday.App;
import com.yalantis.myday.model.enums.Units;

/**
 * This is class wraps all user's choose regarding which units he want to see on screen
 */
public class UnitsState implements Parcelable {

    /**
     * Representation of data for Units as binary, each bit could be one or zero
     * If bit equals 1 - unit visible, 0 - unit hidden
     * |   byte                        |
     * | 0 0 0 0 0 0 0 0               |
     * | | | | | | | | |               |
     * | | | | | | | | |________SECONDS|
     * | | | | | | | |__________MINUTES |
     * | | | | | | |____________HOURS   |
     * | | | | | ______________DAYS    |
     * | | | | ________________MONTHS  |
     * | | | __________________YEARS   |
     */
    private static final int UNITS_SECONDS_BYTE = 1;    //00 00 00 01
    private static final int UNITS_MINUTES_BYTE = 2;    //00 00 00 10
    private static final int UNITS_HOURS_BYTE = 4;      //00 00 01 00
    private static final int UNITS_DAYS_BYTE = 8;       //00 00 10 00
    private static final int UNITS_MONTHS_BYTE = 16;    //00 01 00 00
    private static final int UNITS_YEARS_BYTE = 32;     //00 10 00 00

    public static final int UNITS_COUNT = 6;            // each units has its own bit
    private boolean isSettingsMode = false;

    /**
     * Holds one flag per Units value, so Units must keep exactly UNITS_COUNT constants.
     */
    private boolean[] units = new boolean[UNITS_COUNT]; // indexed by Units ordinal

    public UnitsState() {
    }

    /**
     * This called when creating new event and bytecode is unknown yet(equal to 0)
     * This method fill choosed units from settings
     */
    public void fillFromSettings() {
        units[Units.YEARS.ordinal()] = App.getSharedPrefManager().isYearChoosed();
        units[Units.MONTHS.ordinal()] = App.getSharedPrefManager().isMonthChoosed();
        units[Units.DAYS.ordinal()] = App.getSharedPrefManager().isDayChoosed();
        units[Units.HOURS.ordinal()] = App.getSharedPrefManager().isHourChoosed();
        units[Units.MINUTES.ordinal()] = App.getSharedPrefManager().isMinuteChoosed();
        units[Units.SECONDS.ordinal()] = App.getSharedPrefManager().isSecondChoosed();
        isSettingsMode = true;
    }

    /**
     * Represents choosed units on binary base
     *
     * @param b - represents bitcode
     */
    public void fillFromEvent(int b) {
        // Example: 41 (32+8+1) shows years, days and seconds.
        units[Units.SECONDS.ordinal()] = (b & UNITS_SECONDS_BYTE) == UNITS_SECONDS_BYTE;
        units[Units.MINUTES.ordinal()] = (b & UNITS_MINUTES_BYTE) == UNITS_MINUTES_BYTE;
        units[Units.HOURS.ordinal()] = (b & UNITS_HOURS_BYTE) == UNITS_HOURS_BYTE;
        units[Units.DAYS.ordinal()] = (b & UNITS_DAYS_BYTE) == UNITS_DAYS_BYTE;
        units[Units.MONTHS.ordinal()] = (b & UNITS_MONTHS_BYTE) == UNITS_MONTHS_BYTE;
        units[Units.YEARS.ordinal()] = (b & UNITS_YEARS_BYTE) == UNITS_YEARS_BYTE;
        isSettingsMode = false;
    }

    /**
     * Return clone object
     *
     * @return - clone
     */
    public UnitsState clone() {
        UnitsState clone = new UnitsState();
        clone.setYears(units[Units.YEARS.ordinal()]);
        clone.setMonths(units[Units.MONTHS.ordinal()]);
        clone.setDays(units[Units.DAYS.ordinal()]);
        clone.setHours(units[Units.HOURS.ordinal()]);
        clone.setMinutes(units[Units.MINUTES.ordinal()]);
        clone.setSeconds(units[Units.SECONDS.ordinal()]);
        clone.setSettingsMode(isSettingsMode);
        return clone;
    }

    /**
     * Set state for Year unit
     *
     * @param b - state value(true = visible, false = hidden)
     */
    public void setYears(boolean b) {
        units[Units.YEARS.ordinal()] = b;
    }

    /**
     * Get state for Year unit
     *
     * @return - true if visible, otherwise - false
     */
    public boolean isYearsChecked() {
        return units[Units.YEARS.ordinal()];
    }

    /**
     * Set state for Month unit
     *
     * @param b - state value(true = visible, false = hidden)
     */
    public void setMonths(boolean b) {
        units[Units.MONTHS.ordinal()] = b;
    }

    /**
     * Get state for Month unit
     *
     * @return - true if visible, otherwise - false
     */
    public boolean isMonthsChecked() {
        return units[Units.MONTHS.ordinal()];
    }

    /**
     * Set state for Day unit
     *
     * @param b - state value(true = visible, false = hidden)
     */
    public void setDays(boolean b) {
        units[Units.DAYS.ordinal()] = b;
    }

    /**
     * Get state for Day unit
     *
     * @return - true if visible, otherwise - false
     */
    public boolean isDaysChecked() {
        return units[Units.DAYS.ordinal()];
    }

    /**
     * Set state for Hour unit
     *
     * @param b - state value(true = visible, false = hidden)
     */
    public void setHours(boolean b) {
        units[Units.HOURS.ordinal()] = b;
    }

    /**
     * Get state for Hour unit
     *
     * @return - true if visible, otherwise - false
     */
    public boolean isHoursChecked() {
        return units[Units.HOURS.ordinal()];
    }

    /**
     * Set state for Minute unit
     *
     * @param b - state value(true = visible, false = hidden)
     */
    public void setMinutes(boolean b) {
        units[Units.MINUTES.ordinal()] = b;
    }

    /**
     * Get state for Minute unit
     *
     * @return - true if visible, otherwise - false
     */
    public boolean isMinutesChecked() {
        return units[Units.MINUTES.ordinal()];
    }

    /**
     * Set state for Second unit
     *
     * @param b - state value(true = visible, false = hidden)
     */
    public void setSeconds(boolean b) {
        units[Units.SECONDS.ordinal()] = b;
    }

    /**
     * Get state for Second unit
     *
     * @return - true if visible, otherwise - false
     */
    public boolean isSecondsChecked() {
        return units[Units.SECONDS.ordinal()];
    }

    /**
     * Set state for concrete unit
     *
     * @param index - index of unit in array
     * @param value - state value(true = visible, false = hidden)
     */
    public void set(int index, boolean value) {
        units[index] = value;
    }

    /**
     * If mode = true - use global settings for filling 'units'
     * fields. Otherwise state stored in bytecode
     *
     * @return true if use default settings
     */
    public boolean isSettingsMode() {
        return isSettingsMode;
    }

    public void setSettingsMode(boolean isSettingsMode) {
        this.isSettingsMode = isSettingsMode;
    }

    /**
     * Sets bitcodes if given code != 0 or fill units values from default settings otherwise
     *
     * @param unitsState bitcode state
     */
    public void setUnitsBytes(int unitsState) {
        // 0 means "no units stored", so an event with every unit hidden reloads using the settings
        // defaults instead of hiding everything.
        if (unitsState == 0) {
            fillFromSettings();
        } else {
            fillFromEvent(unitsState);
        }
    }

    /**
     * Returns current state converted to int
     *
     * @return int representation of the state of the Units for setting current event
     */
    public int getUnitsBytes() {
        // Inverse of fillFromEvent. All units visible gives 63.
        int b = 0;
        b = units[Units.SECONDS.ordinal()] ? b | UNITS_SECONDS_BYTE : b;
        b = units[Units.MINUTES.ordinal()] ? b | UNITS_MINUTES_BYTE : b;
        b = units[Units.HOURS.ordinal()] ? b | UNITS_HOURS_BYTE : b;
        b = units[Units.DAYS.ordinal()] ? b | UNITS_DAYS_BYTE : b;
        b = units[Units.MONTHS.ordinal()] ? b | UNITS_MONTHS_BYTE : b;
        b = units[Units.YEARS.ordinal()] ? b | UNITS_YEARS_BYTE : b;
        return b;
    }

    /**
     * This method returns representation of concrete unit's state
     *
     * @param unit - {@link Units} that should be checked
     * @return true if unit is visible, otherwise - false
     */
    public boolean isChecked(Units unit) {
        return units[unit.ordinal()];
    }

    public static final Creator CREATOR = new Creator() {
        public UnitsState createFromParcel(Parcel source) {
            return new UnitsState(source);
        }

        public UnitsState[] newArray(int size) {
            return new UnitsState[size];
        }
    };

    public UnitsState(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // readBooleanArray needs the same length on both sides, so UNITS_COUNT must not differ
        // between the writer and the reader.
        dest.writeBooleanArray(units);
        dest.writeByte((byte) (isSettingsMode ? 1 : 0));
    }

    public void readFromParcel(Parcel in) {
        in.readBooleanArray(units);
        isSettingsMode = in.readByte() == 1;
    }
}
