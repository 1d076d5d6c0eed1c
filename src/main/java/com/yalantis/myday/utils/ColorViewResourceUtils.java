/*
 * Translates between the app's color and texture resource ids, the string keys kept for them, and
 * the ColorViewResource objects that carry them. A static initializer fills one key-to-id map and
 * two fixed palettes before any method runs. getKey and getResource are inverse lookups through
 * that map, and each falls back to white when nothing matches. getColorPickerResId goes the other
 * way, from a resolved ARGB value back to a picker id, and getRepeatTexture maps a texture to its
 * tiled variant. All shared state is built once and wrapped read-only, so callers cannot change
 * it.
 */
package com.yalantis.myday.utils;

import com.yalantis.myday.App;
import com.yalantis.myday.R;
import com.yalantis.myday.model.ColorViewResource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ColorViewResourceUtils {

    /**
     * Palettes for callers: RES_TEXT holds the ten picker colors, and RES_BG holds the same ten
     * followed by five textures, in the order they are added below. Both are unmodifiable lists,
     * so add or remove calls on them throw.
     */
    public final static List<ColorViewResource> RES_TEXT, RES_BG;

    /**
     * Every key starts with either PREFIX_COLOR or PREFIX_DRAWABLE, and getResource and getColors
     * use that prefix, not the map, to tell a color from a texture.
     */
    private static final String
            PREFIX_COLOR    = "color_",
            KEY_COLOR_WHITE     = PREFIX_COLOR + "white",
            KEY_COLOR_TURQUOISE = PREFIX_COLOR + "turquoise",
            KEY_COLOR_GREEN     = PREFIX_COLOR + "green",
            KEY_COLOR_BLUE      = PREFIX_COLOR + "blue",
            KEY_COLOR_VIOLET    = PREFIX_COLOR + "violet",
            KEY_COLOR_BLACK     = PREFIX_COLOR + "black",
            KEY_COLOR_GRAY      = PREFIX_COLOR + "gray",
            KEY_COLOR_YELLOW    = PREFIX_COLOR + "yellow",
            KEY_COLOR_ORANGE    = PREFIX_COLOR + "orange",
            KEY_COLOR_RED    = PREFIX_COLOR + "red",
            PREFIX_DRAWABLE = "drawable_",
            KEY_DRAWABLE_TRANSPARENT = PREFIX_DRAWABLE + "transparent",
            KEY_DRAWABLE_BLUE        = PREFIX_DRAWABLE + "blue",
            KEY_DRAWABLE_ZIGZAG      = PREFIX_DRAWABLE + "zigzag",
            KEY_DRAWABLE_SQUARE      = PREFIX_DRAWABLE + "square",
            KEY_DRAWABLE_HEART       = PREFIX_DRAWABLE + "heart";

    /**
     * Fallbacks: getKey returns DEFAULT_KEY, and getResource and getColorPickerResId use
     * DEFAULT_COLOR, when a lookup fails. Both point at the first picker color.
     */
    private final static String DEFAULT_KEY = KEY_COLOR_WHITE;
    private final static int DEFAULT_COLOR = R.color.picker_01;

    private static final Map<String, Integer> resourceMap;
    static {
        // Fifteen entries, one per key; the capacity argument is only a sizing hint.
        Map<String, Integer> tempMap = new HashMap<>(15);
        tempMap.put(KEY_COLOR_WHITE, R.color.picker_01);
        tempMap.put(KEY_COLOR_TURQUOISE, R.color.picker_02);
        tempMap.put(KEY_COLOR_GREEN, R.color.picker_03);
        tempMap.put(KEY_COLOR_BLUE, R.color.picker_04);
        tempMap.put(KEY_COLOR_VIOLET, R.color.picker_05);
        tempMap.put(KEY_COLOR_BLACK, R.color.picker_06);
        tempMap.put(KEY_COLOR_GRAY, R.color.picker_07);
        tempMap.put(KEY_COLOR_YELLOW, R.color.picker_08);
        tempMap.put(KEY_COLOR_ORANGE, R.color.picker_09);
        tempMap.put(KEY_COLOR_RED, R.color.picker_10);
        tempMap.put(KEY_DRAWABLE_TRANSPARENT, R.drawable.texture_0);
        tempMap.put(KEY_DRAWABLE_BLUE, R.drawable.texture_1);
        tempMap.put(KEY_DRAWABLE_ZIGZAG, R.drawable.texture_2);
        tempMap.put(KEY_DRAWABLE_SQUARE, R.drawable.texture_3);
        tempMap.put(KEY_DRAWABLE_HEART, R.drawable.texture_4);
        resourceMap = Collections.unmodifiableMap(tempMap);

        // Built in the same order as the first ten entries of RES_BG, so an index means the same
        // color in both lists.
        List<ColorViewResource> listTemp = new ArrayList<>();
        listTemp.add(new ColorViewResource.Builder().setColor(R.color.picker_01).build());
        listTemp.add(new ColorViewResource.Builder().setColor(R.color.picker_02).build());
        listTemp.add(new ColorViewResource.Builder().setColor(R.color.picker_03).build());
        listTemp.add(new ColorViewResource.Builder().setColor(R.color.picker_04).build());
        listTemp.add(new ColorViewResource.Builder().setColor(R.color.picker_05).build());
        listTemp.add(new ColorViewResource.Builder().setColor(R.color.picker_06).build());
        listTemp.add(new ColorViewResource.Builder().setColor(R.color.picker_07).build());
        listTemp.add(new ColorViewResource.Builder().setColor(R.color.picker_08).build());
        listTemp.add(new ColorViewResource.Builder().setColor(R.color.picker_09).build());
        listTemp.add(new ColorViewResource.Builder().setColor(R.color.picker_10).build());
        RES_TEXT = Collections.unmodifiableList(listTemp);

        List<ColorViewResource> listTempBg = new ArrayList<>();
        listTempBg.add(new ColorViewResource.Builder().setColor(R.color.picker_01).build());
        listTempBg.add(new ColorViewResource.Builder().setColor(R.color.picker_02).build());
        listTempBg.add(new ColorViewResource.Builder().setColor(R.color.picker_03).build());
        listTempBg.add(new ColorViewResource.Builder().setColor(R.color.picker_04).build());
        listTempBg.add(new ColorViewResource.Builder().setColor(R.color.picker_05).build());
        listTempBg.add(new ColorViewResource.Builder().setColor(R.color.picker_06).build());
        listTempBg.add(new ColorViewResource.Builder().setColor(R.color.picker_07).build());
        listTempBg.add(new ColorViewResource.Builder().setColor(R.color.picker_08).build());
        listTempBg.add(new ColorViewResource.Builder().setColor(R.color.picker_09).build());
        listTempBg.add(new ColorViewResource.Builder().setColor(R.color.picker_10).build());
        // Texture entries use setDrawable rather than setColor, so getKey matches them against the
        // resource's drawable field.
        listTempBg.add(new ColorViewResource.Builder().setDrawable(R.drawable.texture_0).build());
        listTempBg.add(new ColorViewResource.Builder().setDrawable(R.drawable.texture_1).build());
        listTempBg.add(new ColorViewResource.Builder().setDrawable(R.drawable.texture_2).build());
        listTempBg.add(new ColorViewResource.Builder().setDrawable(R.drawable.texture_3).build());
        listTempBg.add(new ColorViewResource.Builder().setDrawable(R.drawable.texture_4).build());
        RES_BG = Collections.unmodifiableList(listTempBg);
    }

    /**
     * Linear scan that returns the first key whose id equals either the resource's color or its
     * drawable, else DEFAULT_KEY. Example: a resource built with setColor(R.color.picker_03)
     * yields "color_green". Map order is unspecified, so if the two fields matched different
     * entries the key returned would not be fixed.
     */
    public static String getKey( ColorViewResource resource ){
        for( Map.Entry<String, Integer> entry : resourceMap.entrySet() )
            if(  entry.getValue() == resource.getColor() || entry.getValue() == resource.getDrawable() )
                return entry.getKey();

        return DEFAULT_KEY;
    }

    /**
     * Rebuilds a resource from a key. An unknown key takes DEFAULT_COLOR's id, and the key's
     * prefix decides which builder field gets it. Example: "color_pink" is not in the map and
     * starts with "color_", so it becomes a resource with color picker_01. A key with neither
     * prefix sets no field at all.
     */
    public static ColorViewResource getResource( String key ){
        Integer temp = resourceMap.get(key);
        if( temp == null ) temp = DEFAULT_COLOR;

        ColorViewResource.Builder builder = new ColorViewResource.Builder();
        if( key.startsWith(PREFIX_COLOR) )
            builder.setColor(temp);

        if( key.startsWith(PREFIX_DRAWABLE) )
            builder.setDrawable(temp);

        return builder.build();
    }

    /**
     * Collects the ids of the ten color entries in the map's iteration order, which HashMap leaves
     * unspecified.
     */
    private static List<Integer> getColors(){
        List<Integer> colors = new ArrayList<>();

        for (String key : resourceMap.keySet())
            if (key.startsWith(PREFIX_COLOR))
                colors.add(resourceMap.get(key));

        return colors;
    }

    /**
     * Compares the given ARGB value with each picker color resolved through the app's Resources
     * and returns the first matching id. With no App instance, or with no match, it returns
     * DEFAULT_COLOR. The scan follows the order of getColors, so if two resolved colors were equal
     * the id returned would be unspecified.
     */
    public static int getColorPickerResId(int color){
        if(App.getInstance()!= null) {
            for (int id : getColors()) {
                if (App.getInstance().getResources().getColor(id) == color)
                    return id;
            }
        }
        return DEFAULT_COLOR;
    }

    /**
     * Maps textures 1 to 4 to their repeating variants; texture_0 and any other id fall through to
     * 0, which callers must treat as no tiled drawable.
     */
    public static int getRepeatTexture(int drawable){
        switch (drawable){
            case R.drawable.texture_1: return R.drawable.texture_repeat_1;
            case R.drawable.texture_2: return R.drawable.texture_repeat_2;
            case R.drawable.texture_3: return R.drawable.texture_repeat_3;
            case R.drawable.texture_4: return R.drawable.texture_repeat_4;
        }
        return 0;
    }
}
