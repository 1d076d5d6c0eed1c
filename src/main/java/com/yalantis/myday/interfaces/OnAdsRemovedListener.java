/*
 * Callback invoked with no arguments when ads are removed.
 */
package com.yalantis.myday.interfaces;

public interface OnAdsRemovedListener {
    void onAdsRemoved();
}
