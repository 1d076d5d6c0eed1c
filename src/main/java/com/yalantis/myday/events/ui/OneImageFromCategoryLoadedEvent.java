/*
 * Carries one category name String, set at construction. No setter exists to change it.
 */
package com.yalantis.myday.events.ui;

public class OneImageFromCategoryLoadedEvent {

    private String category;

    public OneImageFromCategoryLoadedEvent(String category) {
        this.category = category;
    }

    public String getCategory() {
        return category;
    }
}
