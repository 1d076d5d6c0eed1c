/*
 * Callback carrying the new page position of the event settings counter.
 */
package com.yalantis.myday.interfaces;

public interface EventSettingsCounterFragmentListener {
    void onPageChanged(int position);
}
