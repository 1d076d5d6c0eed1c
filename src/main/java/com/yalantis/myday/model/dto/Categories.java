/*
 * Gson-mapped category record that holds a name plus wallpaper and card counts kept as strings.
 * createBackgroundElement builds the two fixed local entries, camera and the user's own
 * backgrounds. ImageService places them ahead of the server categories in the cached category
 * list.
 */
package com.yalantis.myday.model.dto;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.yalantis.myday.R;

import java.util.ArrayList;
import java.util.List;

public class Categories {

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
     * Both entries get wallpaper count "1" and card count "0". Camera is added before
     * my-backgrounds, and that is the order they take at the head of the cached list.
     */
    public static List<Categories> createBackgroundElement(Context context) {
        List<Categories> categories = new ArrayList<>();
        Categories camera = new Categories(context.getResources().getString(R.string.camera), "1", "0");
        Categories myBackgrounds = new Categories(context.getResources().getString(R.string.my_backgrounds_label), "1", "0");
        categories.add(camera);
        categories.add(myBackgrounds);
        return categories;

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
