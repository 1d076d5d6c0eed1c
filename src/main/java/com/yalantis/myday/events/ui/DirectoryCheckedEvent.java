/*
 * Carries a list of Background objects as one event. The getter returns the stored list reference
 * as given.
 */
package com.yalantis.myday.events.ui;

import com.yalantis.myday.model.Background;

import java.util.List;

public class DirectoryCheckedEvent {

    private List<Background> backgrounds;

    public DirectoryCheckedEvent(List<Background> backgrounds) {
        this.backgrounds = backgrounds;
    }

    public List<Background> getBackgrounds() {
        return backgrounds;
    }

}
