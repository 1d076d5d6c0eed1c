/*
 * Four plain constants with no fields or behaviour of their own.
 */
package com.yalantis.myday.model.enums;

public enum  AdsPlace {
    ADS_EDIT_DONE,
    ADS_SETEVENT_WIDGET,
    ADS_SIDEMENU_OPENEVENT,
    ADS_WALLPAPER_CATEGORY
}
