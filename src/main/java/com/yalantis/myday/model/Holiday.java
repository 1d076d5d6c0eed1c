/*
 * Gson target for a holiday entry: its name, its date as text, and the ID of its wallpaper.
 */
package com.yalantis.myday.model;

import com.google.gson.annotations.SerializedName;

public class Holiday {
    @SerializedName("name")
    public String name;

    @SerializedName("date")
    public String date;

    @SerializedName("wallpaper_id")
    public String wallpaperId;
}
