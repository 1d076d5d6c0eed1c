/*
 * Callback for a category selected by result index and for completed folder loading.
 */
package com.yalantis.myday.interfaces;

public interface CategoriesFragmentListener {
    void onCategorySelected(int resultIndex);

    void onFoldersLoaded();
}
