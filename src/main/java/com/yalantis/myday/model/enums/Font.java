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

    Font(String bebasNeuePath, String bebasNeue) {
        fontName = bebasNeue;
        // Each constant loads its typeface once when the enum class initialises, so App and its
        // cache manager must exist before Font is first touched. The cache key is the file name's
        // hashCode.
        typeface = (Typeface) App.getCacheManager().getTypefaceCache().get(bebasNeue.hashCode());
        if (typeface == null) {
            typeface = Typeface.createFromAsset(App.getInstance().getAssets(), bebasNeuePath + File.separator + bebasNeue);
            App.getCacheManager().getTypefaceCache().put(bebasNeue.hashCode(), typeface);
        }
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public String getFontName() {
        return fontName;
    }

    /**
     * Throws ArrayIndexOutOfBoundsException for pos outside 0..11, and stored positions depend on
     * the declaration order.
     */
    public static Font getFont(int pos) {
        return Font.values()[pos];
    }
}
