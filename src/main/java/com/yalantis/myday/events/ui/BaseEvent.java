/*
 * Empty event type. CategoriesFragment's onEventMainThread handler for it has an empty body.
 */
package com.yalantis.myday.events.ui;

public class BaseEvent {
}
