package com.yalantis.myday.events.ui;

import com.yalantis.myday.model.Event;

/**
 * Carries either a newly created Event or a show-menu flag. Each constructor sets only one of
 * them, so with the flag constructor newCreatedEvent is null, and with the Event constructor
 * needShowMenu is false.
 */
public class UpdatePagerEvent {

    private Event newCreatedEvent;
    private boolean needShowMenu;

    public UpdatePagerEvent(boolean needShowMenu) {
        this.needShowMenu = needShowMenu;
    }

    public UpdatePagerEvent(Event newCreatedEvent) {
        this.newCreatedEvent = newCreatedEvent;
    }

    public Event getNewCreatedEvent() {
        return newCreatedEvent;
    }

    public boolean needShowMenu() {
        return needShowMenu;
    }

}
