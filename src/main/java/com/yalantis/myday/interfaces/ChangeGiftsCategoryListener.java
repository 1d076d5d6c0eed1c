/*
 * Callback with one method that hands its implementer an int category id.
 */
package com.yalantis.myday.interfaces;

public interface ChangeGiftsCategoryListener {

    void onCategoryChanged(int id);
}
