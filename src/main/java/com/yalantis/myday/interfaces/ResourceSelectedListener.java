/*
 * Callback receiving the ColorViewResource that was selected.
 */
package com.yalantis.myday.interfaces;

import com.yalantis.myday.model.ColorViewResource;

public interface ResourceSelectedListener {
    void onResourceSelected(ColorViewResource backgroundResource);
}
