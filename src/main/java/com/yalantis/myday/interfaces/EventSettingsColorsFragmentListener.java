/*
 * Callback for the text and background color resources chosen in event settings.
 */
package com.yalantis.myday.interfaces;

import com.yalantis.myday.model.ColorViewResource;

public interface EventSettingsColorsFragmentListener {
    void onTextResourceSelected(ColorViewResource textResource);
    void onBackgroundResourceSelected(ColorViewResource backgroundResource);
}
