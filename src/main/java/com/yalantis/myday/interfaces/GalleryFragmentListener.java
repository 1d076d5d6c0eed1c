/*
 * Callback carrying the URL of an image selected in a gallery.
 */
package com.yalantis.myday.interfaces;

public interface GalleryFragmentListener {
    void onImageSelected(String imageURL);
}
