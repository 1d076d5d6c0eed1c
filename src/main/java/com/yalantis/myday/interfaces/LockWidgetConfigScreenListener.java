/*
 * Callbacks for a widget config screen, reporting a chosen Event, a setting id or a new color int.
 */
package com.yalantis.myday.interfaces;

import com.yalantis.myday.model.Event;

public interface LockWidgetConfigScreenListener {

    void onUserEventSelected(Event selectedEvent);
    void onSettingSelected(int id);
    void onColorChanged(int newColor);
}
