/*
 * Immutable holder for a gift's text data before its image is loaded. GiftsTarget keeps one and
 * copies its title, price and URL into a GiftsToShowModel when the bitmap arrives.
 */
package com.yalantis.myday.model;

public class OneGiftLocalModel {

    private String giftDefaultImageURL;
    private String giftTitle;
    private String urlGift;
    private String price;



    /**
     * As in GiftsToShowModel, price comes before urlGift in the parameter list.
     */
    public OneGiftLocalModel(String giftDefaultImageURL, String giftTitle,String price, String urlGift) {
        this.giftDefaultImageURL = giftDefaultImageURL;
        this.giftTitle = giftTitle;
        this.urlGift = urlGift;
        this.price = price;
    }

    public String getGiftDefaultImageURL() {
        return giftDefaultImageURL;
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
