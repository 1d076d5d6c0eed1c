/*
 * Callback with one no-argument method that signals a change in notification parameters.
 */
package com.yalantis.myday.interfaces;

public interface OnNotificationParamsChangeListener {

    void onNotificationParamsChanged();
}
