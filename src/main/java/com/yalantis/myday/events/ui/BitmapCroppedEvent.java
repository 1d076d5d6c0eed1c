/*
 * Carries a cropped Bitmap and, optionally, whether it has been saved and the path of the file it
 * was saved to.
 */
package com.yalantis.myday.events.ui;

import android.graphics.Bitmap;

public class BitmapCroppedEvent {
    private Bitmap bitmap;
    private boolean isBitmapSaved;
    private String filePath;

    /**
     * With this constructor, isBitmapSaved stays false and filePath stays null until the setters
     * are called, so readers should check the flag before using the path.
     */
    public BitmapCroppedEvent(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public BitmapCroppedEvent(Bitmap bitmap, boolean isBitmapSaved, String filePath) {
        this.isBitmapSaved = isBitmapSaved;
        this.filePath = filePath;
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public boolean isBitmapSaved() {
        return isBitmapSaved;
    }

    public void setBitmapSaved(boolean isBitmapSaved) {
        this.isBitmapSaved = isBitmapSaved;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
