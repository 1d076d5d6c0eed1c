/*
 * Callback for picker changes: either a new type id, or an id together with whether it is being
 * added.
 */
package com.yalantis.myday.interfaces;

public interface PickerListener {

    void onPickerTypeChanged(int id);

    void onNewPickerChanged(int id, boolean isAdd);
}
