/*
 * Callback receiving a time-left string whenever the time changes.
 */
package com.yalantis.myday.interfaces;

public interface OnDateChangedListener {
    void onTimeChanged(String timeLeftString);
}
