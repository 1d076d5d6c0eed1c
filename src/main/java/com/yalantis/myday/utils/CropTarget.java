/*
 * Picasso Target that passes a downloaded bitmap to the CropImageView through its a method, and
 * ignores load failures and placeholders. It also keeps a Context so it can look up the system
 * status bar height.
 */
package com.yalantis.myday.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.edmodo.cropper.CropImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class CropTarget  implements Target {

    private CropImageView cropImageView;
    private Context context;

    /**
     * Picasso keeps only a weak reference to a Target, so the caller must hold this object until
     * the load finishes or the callback may never run.
     */
    public CropTarget(Context context, CropImageView cropImageView) {
        this.cropImageView = cropImageView;
        this.context = context;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        cropImageView.a(bitmap);
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {

    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {

    }

    /**
     * Looks up the platform dimen status_bar_height. getIdentifier returns 0 when the resource is
     * absent, and in that case the method returns 0 instead of failing.
     */
    public int getStatusBarHeight() {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int h;
        if (resourceId > 0) {
            h = context.getResources().getDimensionPixelSize(resourceId);
        }
        else {
            h = 0;
        }
        return h;
    }
}
