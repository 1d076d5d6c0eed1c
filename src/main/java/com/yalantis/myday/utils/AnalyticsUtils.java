/*
 * Sends each analytics report to two places: the Google Analytics tracker and Firebase Analytics.
 * A hit map is built with HitBuilders and sent to the tracker, then copied key by key into a
 * Bundle and logged to Firebase. For event reports the Firebase event name is the action, and for
 * purchase hits it is "in_app_purchase". Screen reports set the tracker's screen name before
 * sending an app-view hit, and also log "open_screen" with the screen name.
 */
package com.yalantis.myday.utils;

import android.os.Bundle;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.analytics.HitBuilders;
import com.yalantis.myday.App;

import java.util.Map;

public class AnalyticsUtils {
    private static final String OPEN_SCREEN = "open_screen";
    private static final String KEY_SCREEN_NAME = "screen_name";
    private static final String IN_APP_PURCHASE = "in_app_purchase";

    public final static String CATEGORY_UI = "ui_action";
    public final static String CATEGORY_LOGIC = "logic_action";
    public final static String ACTION_BUTTON_PRESS = "button_press";
    public final static String ACTION_EVENTS = "events";
    public final static String ACTION_BIRTHDAYS = "birthdays";

    public static void sendEventReport(String category, String action, String label, long value) {
        Map<String, String> map = new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .setValue(value)
                .build();

        App.getTracker().send(map);
        sendEventToFirebase(action, map);
    }

    /**
     * Takes the label first and the action second, uses CATEGORY_UI, and sets no value.
     */
    public static void sendEventReport(String label, String action) {
        Map<String, String> map = new HitBuilders.EventBuilder()
                .setCategory(CATEGORY_UI)
                .setAction(action)
                .setLabel(label)
                .build();

        App.getTracker().send(map);
        sendEventToFirebase(action, map);
    }

    public static void sendScreenReport(String screenName) {
        // The screen name is stored on the tracker, so the app-view hit sent next is attributed to
        // this screen.
        App.getTracker().setScreenName(screenName);
        App.getTracker().send(new HitBuilders.AppViewBuilder().build());
        Bundle params = new Bundle();
        params.putString(KEY_SCREEN_NAME, screenName);
        App.getFirebaseAnalytics().logEvent(OPEN_SCREEN, params);
    }

    /**
     * Sends two hits, an item and a transaction, for the same order id; the first SKU serves as
     * both name and SKU, so the purchase must list at least one SKU. Price, revenue, shipping and
     * currency are fixed numbers in code, not read from the purchase.
     */
    public static void sendDataToTracker(Purchase purchase) {
        sendDataToTwoTrackers(new HitBuilders.ItemBuilder()
                .setTransactionId(purchase.getOrderId())
                .setName(purchase.getSkus().get(0))
                .setSku(purchase.getSkus().get(0))
                .setPrice(.99)
                .setQuantity(1)
                .setCurrencyCode("USD")
                .build());

        sendDataToTwoTrackers(new HitBuilders.TransactionBuilder()
                .setTransactionId(purchase.getOrderId())
                .setRevenue(1)
                .setShipping(1)
                .setCurrencyCode("USD")
                .build());
    }

    private static void sendDataToTwoTrackers(Map<String, String> params) {
        App.getTracker().send(params);
        sendEventToFirebase(IN_APP_PURCHASE, params);
    }

    /**
     * The Bundle keys are the parameter names that HitBuilders put into the map, and each value is
     * stored as a string.
     */
    private static void sendEventToFirebase(String eventName, Map<String, String> params) {
        Bundle firebaseParams = new Bundle();
        for (String key : params.keySet()) {
            firebaseParams.putString(key, params.get(key));
        }
        App.getFirebaseAnalytics().logEvent(eventName, firebaseParams);
    }
}
