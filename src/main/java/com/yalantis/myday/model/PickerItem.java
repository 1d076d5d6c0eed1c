/*
 * Mutable row state for the time-unit picker list that PickerUtils builds. Each row holds a label,
 * a text color resource, whether the unit is bought, whether it is checked, and which state
 * drawable to show, while updateTime holds the unit's length in milliseconds. Selection, bought
 * state, text color, background and dot visibility can change after construction. The name string,
 * interval and check drawable have no setters, so they are fixed at construction.
 */
package com.yalantis.myday.model;

import android.text.Spannable;

public class PickerItem {

    private Spannable pickerName;
    private String pickerDescription;
    private String pickerNameString;
    /**
     * Holds a color resource ID, not a resolved color: PickerUtils passes R.color values, or 0 for
     * the spacer row.
     */
    private int textColor;
    private int backgroundResource;
    private boolean isSelected;
    private boolean isBought;
    private int checkStateDrawableRes;

    private int dotVisibility; // visible, invisible, gone
    /**
     * Milliseconds per unit as PickerUtils sets them, for example 1000 for seconds and 86400000,
     * one day, for the year, month and day rows.
     */
    private long updateTime;


    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getBackgroundResource() {
        return backgroundResource;
    }

    public void setBackgroundResource(int backgroundResource) {
        this.backgroundResource = backgroundResource;
    }

    public String getPickerDescription() {
        return pickerDescription;
    }

    public Spannable getPickerName() {
        return pickerName;
    }

    public int getDotVisibility() {
        return dotVisibility;
    }

    public void setDotVisibility(int dotVisibility) {
        this.dotVisibility = dotVisibility;
    }

    public boolean isBought() {
        return isBought;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setBought(boolean isBought) {
        this.isBought = isBought;
    }

    public String getPickerNameString() {
        return pickerNameString;
    }


    /**
     * backgroundResource and dotVisibility stay 0 until their setters run, and pickerName and
     * pickerDescription are not assigned here.
     */
    public PickerItem(String pickerNameString, int textColor, boolean isBought, long updateTime, boolean selected, int checkStateDrawableRes) {
        this.pickerNameString = pickerNameString;
        this.textColor = textColor;
        this.isBought = isBought;
        this.updateTime = updateTime;
        this.isSelected = selected;
        this.checkStateDrawableRes = checkStateDrawableRes;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public int getCheckStateDrawableRes() {
        return checkStateDrawableRes;
    }
}
