/*
 * Marker event type with no fields. Receivers react to its class alone.
 */
package com.yalantis.myday.events.ui;

public class ImageLoadedEvent {
}
