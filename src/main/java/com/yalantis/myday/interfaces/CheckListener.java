/*
 * Callback reporting a checked state change at a list position.
 */
package com.yalantis.myday.interfaces;

public interface CheckListener {
    void onStateChanged(int position, boolean isChecked);
}
