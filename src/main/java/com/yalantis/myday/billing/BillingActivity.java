/*
 * Base activity that creates a BillingProcessorHelper in onCreate, forwards onResume to it and
 * destroys it before the activity itself is destroyed. Subclasses buy the pro version or consume
 * an item through it, and read owned SKUs from getOwnedPurchases. When a new purchase arrives, the
 * bought flags are set and the latest purchase is reported to analytics.
 */
package com.yalantis.myday.billing;

import android.os.Bundle;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.yalantis.myday.R;
import com.yalantis.myday.activities.BaseActivity;
import com.yalantis.myday.utils.AnalyticsUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BillingActivity extends BaseActivity implements
        BillingProcessorHelper.IBillingProcessorHelperCallbacks {
    private BillingProcessorHelper mBillingProcessorHelper;
    /**
     * Stays null until the helper first reports owned purchases, so getOwnedPurchases can return
     * null.
     */
    private List<String> mOwnedPurchases = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBillingProcessorHelper = new BillingProcessorHelper(this, this);
        // The hook is read only once, here, so an override must not rely on state set after
        // onCreate.
        mBillingProcessorHelper.setAutoValidateOwnedProducts(autoValidateOwnedProducts());
    }

    @Override
    protected void onResume() {
        super.onResume();
        mBillingProcessorHelper.onResume();
    }

    protected boolean autoValidateOwnedProducts() {
        return false;
    }

    @Override
    protected void onDestroy() {
        mBillingProcessorHelper.onDestroy();
        super.onDestroy();
    }

    public void upgradeProVersion() {
        mBillingProcessorHelper.purchaseIAP(BillingConstants.SKU_PRO_VERSION);
    }

    public void consumeIAP(String productId) {
        mBillingProcessorHelper.consumeIAP(productId);
    }

    @Override
    public void onInAppPurchaseDetailLoaded(SkuDetails details) {

    }

    @Override
    public void onOwnedPurchasesLoaded(List<Purchase> data, boolean isNewPurchase) {
        // A fresh list replaces the old one on every callback, so an empty data list leaves no
        // owned SKUs.
        mOwnedPurchases = new ArrayList<>();
        if (!data.isEmpty()) {
            for (Purchase purchase : data) {
                mOwnedPurchases.addAll(purchase.getSkus());
            }
            if (isNewPurchase) {
                mBillingProcessorHelper.setBoughtFlags();
                // Sorts the given list in place, newest first: purchases made at times 100 and 200
                // become [200, 100], so data.get(0) is the latest.
                Collections.sort(data, (purchase1, purchase2) -> Long.compare(purchase2.getPurchaseTime(), purchase1.getPurchaseTime()));
                AnalyticsUtils.sendDataToTracker(data.get(0));
                AnalyticsUtils.sendEventReport(getString(R.string.ga_label_bought), "button_press");
                FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
                firebaseAnalytics.logEvent("purchase_completed", null);
            }
        }
    }

    @Override
    public void onInAppPurchaseLost() {
    }

    @Override
    public void onPurchaseError(boolean wasHandled) {
    }

    @Override
    public void onInAppPurchaseRestored() {
    }

    public List<String> getOwnedPurchases() {
        return mOwnedPurchases;
    }
}
