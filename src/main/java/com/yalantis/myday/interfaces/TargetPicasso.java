/*
 * Picasso Target that puts a loaded bitmap into the ImageView it holds and makes that view
 * visible. A failure is only logged, and the placeholder callback does nothing, so the view keeps
 * whatever it showed before.
 */
package com.yalantis.myday.interfaces;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso.LoadedFrom;
import com.squareup.picasso.Target;
import com.yalantis.myday.utils.Logit;

public class TargetPicasso implements Target {

    private ImageView imageView;

    public TargetPicasso(ImageView view) {
        imageView = view;
    }

    @Override
    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
        Log.i("failed", "failed");
    }

    @SuppressLint("NewApi")
    @Override
    public void onBitmapLoaded(Bitmap loadedBitmap, LoadedFrom from) {
        Logit.d(getClass(), "ON_BITMAP_LOADED");
        // A target built with a null view still logs the load, but the bitmap is dropped.
        if (imageView != null) {
            // The view is made visible before the bitmap is set, so a view that started hidden
            // shows the image as soon as it arrives.
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageBitmap(loadedBitmap);
            Logit.d(getClass(), "IMAGE_VIEW_NOT_NULL");
        }
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
    }

}
