/*
 * Static helpers that send Google Analytics hits through the app-wide App.tracker. They cover UI
 * events, screen views, and an e-commerce item plus transaction for a purchase. Every event sent
 * by sendEventReport uses the UI_ACTION category.
 */
package com.yalantis.myday.utils;

import com.android.vending.billing.util.k;
import com.google.android.gms.analytics.HitBuilders;
import com.yalantis.myday.App;

import java.util.Map;

public class AnalycsUtils {

    public static final String EVENTS = "events";
    public static final String BUTTON_PRESS = "button_press";
    public static final String UI_ACTION = "ui_action";

    /**
     * The parameters come label first, then action, the reverse of the builder calls, so swapping
     * the arguments would file reports under the wrong action.
     */
    public static void sendEventReport(String label, String action) {
        App.tracker.send(new HitBuilders.EventBuilder()
                .setCategory(UI_ACTION)
                .setAction(action)
                .setLabel(label)
                .build());
    }

    /**
     * The screen name is set on the shared tracker itself, so it also applies to later hits from
     * that tracker until another screen is reported.
     */
    public static void sendScreenReport(String screen) {
        App.tracker.setScreenName(screen);
        App.tracker.send(new HitBuilders.AppViewBuilder().build());
    }

    /**
     * Price 0.99, quantity 1 and USD are fixed. The item's name and SKU both come from
     * purchase.c(), and both hits take purchase.b() as the transaction ID, which links the item
     * hit to the transaction hit.
     */
    public static void sendDataToTracker(k purchase){

       Map<String, String> transactionItem = new HitBuilders.ItemBuilder()
                .setTransactionId(purchase.b())
                .setName(purchase.c())
                .setSku(purchase.c())
                .setPrice(0.99)
                .setQuantity(1L)
                .setCurrencyCode("USD")
                .build();
        sendDataToTwoTrackers(transactionItem);


        Map<String, String> transactionData = new HitBuilders.TransactionBuilder()
                .setTransactionId(purchase.b())
                .setRevenue(1.0)
                .setShipping(1.0)
                .setCurrencyCode("USD")
                .build();
        sendDataToTwoTrackers(transactionData);

    }

    private static void  sendDataToTwoTrackers(Map<String, String> data){
        App.tracker.send(data);
    }
}
