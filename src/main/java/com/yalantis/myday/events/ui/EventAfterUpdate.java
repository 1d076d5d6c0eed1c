/*
 * Carries one int position, set at construction. No setter exists to change it.
 */
package com.yalantis.myday.events.ui;

public class EventAfterUpdate {

    private int position;

    public EventAfterUpdate(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

}
