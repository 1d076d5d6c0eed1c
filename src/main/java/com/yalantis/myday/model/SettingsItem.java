/*
 * Value for one settings row: a display name plus two int resource ids, an image and a color,
 * which SettingsAdapter resolves when binding; nothing changes after construction.
 */
package com.yalantis.myday.model;

public class SettingsItem {

    private String settingName;
    private int settingImage;

    private int settingColor;

    public SettingsItem(String settingName, int settingImage, int settingColor) {
        this.settingName = settingName;
        this.settingImage = settingImage;
        this.settingColor =settingColor;
    }

    public String getSettingName() {
        return settingName;
    }

    public int getSettingImage() {
        return settingImage;
    }

    public int getSettingColor() {
        return settingColor;
    }
}
