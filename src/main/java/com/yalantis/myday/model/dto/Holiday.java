/*
 * Gson-mapped holiday entry; ImageService matches its name against event names to pick a wallpaper
 * id.
 */
package com.yalantis.myday.model.dto;

import com.google.gson.annotations.SerializedName;

public class Holiday {

    @SerializedName("name")
    public String name;

    @SerializedName("date")
    public String date;

    @SerializedName("wallpaper_id")
    public String wallpaperId;
}
