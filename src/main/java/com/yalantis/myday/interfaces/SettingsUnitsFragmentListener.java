/*
 * Callback receiving the new UnitsState after the units change.
 */
package com.yalantis.myday.interfaces;

import com.yalantis.myday.model.UnitsState;

public interface SettingsUnitsFragmentListener {
    void onUnitsChanged(UnitsState unitsState);
}
