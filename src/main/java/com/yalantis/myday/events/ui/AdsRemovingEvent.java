/*
 * Marker event with no data. CategoriesFragment reacts to it by disabling ads and hiding its
 * banner.
 */
package com.yalantis.myday.events.ui;

public class AdsRemovingEvent {
}
