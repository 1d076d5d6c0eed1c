/*
 * Callback with one no-argument method that fires after a widget purchase completes.
 */
package com.yalantis.myday.interfaces;

public interface OnWidgetBoughtListener {

    void onWidgetBought();
}
