/*
 * Picasso Target for one gift image. When the bitmap arrives, it pairs it with the gift's stored
 * title, price and URL in a GiftsToShowModel, appends that to App's shared gifts list, and then
 * notifies the listener. A failed load adds nothing and sends no notice, so a caller counting
 * callbacks can get fewer than it requested.
 */
package com.yalantis.myday.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.yalantis.myday.App;
import com.yalantis.myday.interfaces.OnOneGiftLoadedListener;
import com.yalantis.myday.model.GiftsToShowModel;
import com.yalantis.myday.model.OneGiftLocalModel;

public class GiftsTarget implements Target {

    private OnOneGiftLoadedListener listener;
    private OneGiftLocalModel oneGiftLocalModel;

    public GiftsTarget(OneGiftLocalModel oneGiftLocalModel, OnOneGiftLoadedListener listener) {
        this.oneGiftLocalModel = oneGiftLocalModel;
        this.listener = listener;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        // The entry is appended before the callback, so the listener already sees it in
        // App.getGiftsData().
        App.getGiftsData().add(new GiftsToShowModel(bitmap, oneGiftLocalModel.getGiftTitle(), oneGiftLocalModel.getPrice(),
                oneGiftLocalModel.getUrlGift()));
        listener.oneGiftLoaded();
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {

    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {

    }
}
