/*
 * Carries a list of Categories. CategoriesFragment receives it as a sticky event, removes it from
 * the bus and caches each entry.
 */
package com.yalantis.myday.events.rest;

import com.yalantis.myday.model.dto.Categories;

import java.util.List;

public class GetFoldersEvent {
    private final List<Categories> categories;

    public GetFoldersEvent(List<Categories> categories) {
        this.categories = categories;
    }

    public List<Categories> getCategories() {
        return categories;
    }
}
