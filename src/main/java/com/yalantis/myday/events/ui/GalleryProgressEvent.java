/*
 * Carries one int, named as a progress visibility. It is stored as given, with no range check.
 */
package com.yalantis.myday.events.ui;

public class GalleryProgressEvent {

    private int progressVisibility;

    public GalleryProgressEvent(int progressVisibility) {
        this.progressVisibility = progressVisibility;
    }

    public int getProgressVisibility() {
        return progressVisibility;
    }

}
