/*
 * Gson model whose id field is filled from the JSON key "image".
 */
package com.yalantis.myday.model.dto;

import com.google.gson.annotations.SerializedName;

public class PicturesResponseModel {
    @SerializedName("image")
    public String id;
}
