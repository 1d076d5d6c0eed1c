/*
 * Callback with one no-argument method that fires when a single gift has loaded.
 */
package com.yalantis.myday.interfaces;

public interface OnOneGiftLoadedListener {

    void oneGiftLoaded();
}
