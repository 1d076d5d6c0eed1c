/*
 * Callback receiving the SettingsListFragment.SettingType of the chosen settings item.
 */
package com.yalantis.myday.interfaces;

import com.yalantis.myday.fragments.SettingsListFragment;

public interface SettingsListener {
    void onSettingsItemChosed(SettingsListFragment.SettingType type);
}
