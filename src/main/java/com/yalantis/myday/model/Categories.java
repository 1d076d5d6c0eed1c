/*
 * Holds one category entry that Gson fills from the JSON keys name, wallpapers_cnt and cards_cnt,
 * with both counts kept as strings rather than numbers. A static factory also builds a local entry
 * for the settings background.
 */
package com.yalantis.myday.model;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.yalantis.myday.R;

public class Categories{

    @SerializedName("name")
    private String name;

    @SerializedName("wallpapers_cnt")
    private String wallpapersCount;

    @SerializedName("cards_cnt")
    private String cardsCount;

    public Categories(String name, String wallpapersCount, String cardsCount) {
        this.name = name;
        this.wallpapersCount = wallpapersCount;
        this.cardsCount = cardsCount;
    }

    /**
     * Builds an entry named by the localized settings-background string, with wallpaper count "1"
     * and card count "0". The Context is needed only to read that string.
     */
    public static Categories createBackgroundElement(Context context) {
        return new Categories(context.getResources().getString(R.string.label_settings_background), "1", "0");
    }

    public String getName() {
        return name;
    }

    public String getWallpapersCount() {
        return wallpapersCount;
    }

    public String getCardsCount() {
        return cardsCount;
    }
}
