/*
 * Receives an image loaded by Picasso and shows it in the given ImageView, making the view visible
 * first. A failed load is only logged, and the placeholder step does nothing. Picasso keeps
 * targets by weak reference, so the caller must hold this object until the load finishes.
 */
package com.yalantis.myday.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class TargetPicassoLoad implements Target{
    private ImageView imageView;

    public TargetPicassoLoad(ImageView imageView){
        this.imageView = imageView;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        Logit.d(getClass(), "ON_BITMAP_LOADED");
        if(imageView != null){
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageBitmap(bitmap);
            Logit.d(getClass(), "IMAGE_VIEW_NOT_NULL");
        }
    }

    @Override
    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
        Log.i("failed","failed");
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {

    }
}
