/*
 * Gson target that reads the JSON image field into id.
 */
package com.yalantis.myday.model;

import com.google.gson.annotations.SerializedName;

public class PicturesResponseModel {

    @SerializedName("image")
    public String id;
}
