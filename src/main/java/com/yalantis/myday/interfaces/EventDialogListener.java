/*
 * Callback through which a dialog reports which button was pressed, as an int id.
 */
package com.yalantis.myday.interfaces;

public interface EventDialogListener {

    void onDialogButtonPressed(int id);
}
