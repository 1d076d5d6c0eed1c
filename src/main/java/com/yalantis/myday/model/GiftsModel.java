/*
 * Gson target for a gift search response: a products list whose items carry a store URL, a title,
 * a price as text, an image URL and a reference ID.
 */
package com.yalantis.myday.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GiftsModel {

    @SerializedName("products")
    public List<GiftProduct> products;

    public class GiftProduct {
        @SerializedName("merchantStoreUrl")
        public String merchantStoreUrl;

        @SerializedName("title")
        public String title;

        @SerializedName("price")
        public String price;

        @SerializedName("defaultProductImageUrl")
        public String defaultProductImageUrl;

        @SerializedName("referenceId")
        public String referenceId;
    }
}
