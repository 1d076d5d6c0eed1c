/*
 * Callbacks for event list item clicks, the new-event and options buttons, and deletion.
 */
package com.yalantis.myday.interfaces;

public interface OnEventListClickListener {
    void onMyEventClick(int position);

    void onNewEventButtonPressed();

    void onOptionsButtonPressed();

    void onEventDeleted();
}
