/*
 * Asset fonts, each of which builds its Typeface once, when the enum class initialises. The
 * constructor first looks in App's typeface cache, keyed by the file name's hashCode, and only
 * loads from assets on a miss, then stores the result. Because every constant runs this
 * constructor, App's instance and cache manager must exist before Font is first touched.
 */
package com.yalantis.myday.model.enums;

import android.graphics.Typeface;

import com.yalantis.myday.App;

import java.io.File;

public enum Font {
    BEBAS_NEUE_CYRILLIC("fonts", "Bebas_Neue_Cyrillic.otf"),
    FONT("fonts", "font.ttf"),
    PICKER_FONT("fonts", "picker_font.ttf"),
    PTSANS("fonts", "PTSans.otf"),
    PTSANSBOLD("fonts", "PTSansBold.otf"),
    PTSERIF("fonts", "PTSerif.otf"),
    PTSERIFBOLD("fonts", "PTSerifBold.otf"),
    ROBOTO_BOLD("fonts", "Roboto-Bold.ttf"),
    ROBOTOCONDENSED_BOLD("fonts", "RobotoCondensed-Bold.ttf"),
    ROBOTO_REGULAR("fonts", "Roboto-Regular.ttf"),
    ROBOTOTHIN("fonts", "RobotoThin.ttf"),
    ROBOTO_MEDIUM("fonts", "Roboto-Medium.ttf");

    private String fontName;
    private Typeface typeface;

    Font(String folder, String fileName) {
        fontName = fileName;
        typeface = App.getCacheManager().getTypefaceCache().get(fileName.hashCode());
        if (typeface == null) {
            typeface = Typeface.createFromAsset(App.getInstance().getAssets(), folder + File.separator + fileName);
            App.getCacheManager().getTypefaceCache().put(fileName.hashCode(), typeface);
        }
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public String getFontName() {
        return fontName;
    }

    /**
     * pos indexes declaration order, so reordering or inserting constants changes what a stored
     * position maps to. A position outside 0 to 11 throws ArrayIndexOutOfBoundsException.
     */
    public static Font getFont(int pos) {
        return Font.values()[pos];
    }
}
