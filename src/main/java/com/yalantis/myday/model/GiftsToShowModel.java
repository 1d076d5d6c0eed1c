/*
 * Immutable display model for a gift whose image is already a decoded Bitmap. GiftsTarget builds
 * one once Picasso delivers the image and adds it to App's shared gifts list.
 */
package com.yalantis.myday.model;

import android.graphics.Bitmap;

public class GiftsToShowModel {

    private Bitmap bitmap;
    private String giftTitle;
    private String urlGift;
    private String price;



    /**
     * The parameters run title, price, then URL, which is not the field order, so callers must
     * pass the price before the URL.
     */
    public GiftsToShowModel(Bitmap bitmap, String giftTitle, String price, String urlGift) {
        this.bitmap = bitmap;
        this.giftTitle = giftTitle;
        this.urlGift = urlGift;
        this.price = price;

    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getGiftTitle() {
        return giftTitle;
    }

    public String getUrlGift() {
        return urlGift;
    }

    public String getPrice() {
        return price;
    }


}
