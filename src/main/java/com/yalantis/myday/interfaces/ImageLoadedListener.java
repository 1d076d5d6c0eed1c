/*
 * Callback signaling that image loading started and delivering the loaded URL array.
 */
package com.yalantis.myday.interfaces;

public interface ImageLoadedListener {
    void onSuccess(String[] imageUrlArray);

    void onStart();
}
