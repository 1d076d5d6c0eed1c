/*
 * Holds fixed node name strings for advertising, events and ratings.
 */
package com.yalantis.myday.api;

public class ApiSettings {

    public static final String NODE_AD = "Advertising";
    public static final String NODE_EVENT = "Event";
    public static final String NODE_RATING = "Rating";
}
