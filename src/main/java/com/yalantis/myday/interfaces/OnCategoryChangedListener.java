/*
 * Callback with the same shape as the gifts listener: one method that receives an int category id.
 */
package com.yalantis.myday.interfaces;

public interface OnCategoryChangedListener {

    void onCategoryChanged(int id);
}
