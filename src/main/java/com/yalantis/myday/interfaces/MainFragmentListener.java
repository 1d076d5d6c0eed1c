/*
 * Callback for a menu press, an event edit request and a left-menu permission value.
 */
package com.yalantis.myday.interfaces;

import com.yalantis.myday.model.Event;

public interface MainFragmentListener {
    void onMenuButtonPressed();

    void onEditEventButtonPressed(Event event);

    void onLeftMenuPermissionSet(int Permission);
}
