/*
 * Wraps a BillingManager and turns its raw billing events into calls on the
 * IBillingProcessorHelperCallbacks interface and into the stored ads-bought flag. The constructor
 * registers this object as the manager's listener. Once setup finishes, the manager's callback
 * triggers a detail query for every known in-app id, and each result goes to the callbacks.
 * onResume asks for owned purchases, which come back through onPurchasesUpdated. When
 * auto-validation is switched on, the owned ids are compared with the flag in shared preferences,
 * and the flag is corrected when the two disagree. After onDestroy the activity reference is null,
 * so every guarded entry point returns early.
 */
package com.yalantis.myday.billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.yalantis.myday.App;
import com.yalantis.myday.events.ui.AdsRemovingEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class BillingProcessorHelper implements BillingManager.BillingUpdatesListener {

    private static final String TAG = "BillingProcessorHelper";

    private final BillingManager mBillingManager;
    private final IBillingProcessorHelperCallbacks mBillingHelperCallbacks;

    /**
     * Held only until onDestroy; the purchase, consume, setup and purchase-update paths all check
     * it for null, so calls that arrive after destruction are ignored.
     */
    private Activity mActivity;

    /**
     * False unless the caller sets it, so by default owned purchases are only reported and the
     * ads-bought flag is never changed.
     */
    private boolean mAutoValidateOwnedProducts;

    public BillingProcessorHelper(Activity activity,
                                  IBillingProcessorHelperCallbacks billingHelperCallbacks) {
        this.mActivity = activity;
        this.mBillingHelperCallbacks = billingHelperCallbacks;

        // Create a new BillingManager.
        this.mBillingManager = new BillingManager(mActivity.getApplicationContext(), "YOUR_BASE64_ENCODED_PUBLIC_KEY", this);
    }

    /**
     * Only starts a purchase query; the owned purchases arrive later through onPurchasesUpdated.
     */
    public void onResume() {
        queryPurchases();
    }

    public void onDestroy() {
        if (mBillingManager != null) {
            mBillingManager.destroy();
        }
        if (mActivity != null) {
            mActivity = null;
        }
    }

    public void setAutoValidateOwnedProducts(boolean autoValidateOwnedProducts) {
        this.mAutoValidateOwnedProducts = autoValidateOwnedProducts;
    }

    public void purchaseIAP(String iapId) {
        if (mBillingManager == null || mActivity == null) {
            return;
        }

        // The purchase flow starts only when the manager reports a response code above -1;
        // otherwise the call does nothing and no callback fires.
        if (mBillingManager.getBillingClientResponseCode() > -1) {
            this.mBillingManager.initiatePurchaseFlow(mActivity, iapId, BillingClient.SkuType.INAPP);
        }

    }

    public void consumeIAP(String iapPurchaseToken) {
        if (mBillingManager == null || mActivity == null) {
            return;
        }

        mBillingManager.consumeAsync(iapPurchaseToken);
    }

    @Override
    public void onBillingClientSetupFinished() {
        // Setup results that arrive while the activity is finishing are dropped, so no detail
        // query is made for a closing screen.
        if (mBillingManager == null || mActivity == null || mActivity.isFinishing()) {
            return;
        }
        mBillingManager.querySkuDetailsAsync(BillingClient.SkuType.INAPP,
                BillingConstants.getAllIapIds(),
                this::handleQueryResponse
        );
    }

    @Override
    public void onPurchasesUpdated(List<Purchase> purchases, boolean isRestore) {
        if (mBillingManager == null || mActivity == null || mActivity.isFinishing()) {
            return;
        }
        handlePurchaseUpdate(purchases, isRestore);
    }

    @Override
    public void onErrorDuringPurchase(int resultCodeResponse) {
        if (mBillingHelperCallbacks != null) {
            // The callback gets true only for USER_CANCELED; every other error code is reported as
            // false.
            mBillingHelperCallbacks.onPurchaseError(resultCodeResponse == BillingClient.BillingResponseCode.USER_CANCELED);
        }

    }

    @Override
    public void onConsumeFinished(String token, int result) {
    }

    private void queryPurchases() {
        if (mBillingManager == null) {
            return;
        }

        // Query purchases only when the billing client is ready
        if (mBillingManager.getBillingClientResponseCode() == BillingClient.BillingResponseCode.OK) {
            mBillingManager.queryPurchasesIfInitialized();
        }

    }

    /**
     * Each SkuDetails entry is delivered through its own callback call. A null list or missing
     * callbacks yields no calls, and a non-OK response is only logged.
     */
    private void handleQueryResponse(BillingResult response, List<SkuDetails> skuDetailsList) {
        int responseCode = response.getResponseCode();
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            if (skuDetailsList == null || mBillingHelperCallbacks == null) {
                return;
            }

            for (SkuDetails skuDetails : skuDetailsList) {
                //update billing info
                Log.d(TAG, "onInAppPurchaseDetailLoaded");
                mBillingHelperCallbacks.onInAppPurchaseDetailLoaded(skuDetails);
            }
        } else {
            Log.d(TAG, "Query sku details finished with error: " + responseCode);
        }

    }

    private void handlePurchaseUpdate(List<Purchase> purchases,
                                      boolean isRestore) {
        List<String> ownedSkuIds = new ArrayList<>();
        if (purchases != null) {
            for (Purchase purchaseItem : purchases) {
                // Only the first SKU of each purchase is recorded, so a purchase that carries
                // several SKUs adds one id to the list.
                ownedSkuIds.add(purchaseItem.getSkus().get(0));
            }
        }
        if (mBillingHelperCallbacks != null) {
            Log.d(TAG, "onOwnedPurchasesLoaded");
            // Callbacks get the list exactly as received, which may be null, before any validation
            // changes the stored flag.
            mBillingHelperCallbacks.onOwnedPurchasesLoaded(purchases, isRestore);
        }
        if (mAutoValidateOwnedProducts) {
            validateOwnedProducts(ownedSkuIds);
        }
    }

    private void validateOwnedProducts(final List<String> ownedSkuIds) {
        if (mActivity == null) {
            return;
        }
        Log.d(TAG, "validateOwnedProducts");

        // Four cases: owned and flag set, or not owned and flag clear, change nothing; not owned
        // but flag set clears the flag and reports a loss; owned but flag clear sets it and
        // reports a restore.
        boolean appPurchaseFlagsSet = App.getSharedPrefManager().isAdsBought();
        boolean iapPurchasedFlag = false;

        for (String skuId : BillingConstants.getAllIapIds()) {
            if (ownedSkuIds.contains(skuId)) {
                iapPurchasedFlag = true;
                break;
            }
        }

        if (!iapPurchasedFlag) {
            //purchase lost
            if (appPurchaseFlagsSet) {
                Log.d(TAG, "validateOwnedProducts: purchase lost");
                //IAP lost
                setUnBoughtFlags();
                //check for callback from the activity
                if (mBillingHelperCallbacks != null) {
                    //Post callback onInAppPurchaseLost
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(mBillingHelperCallbacks::onInAppPurchaseLost);
                }
            }
        } else {
            //IAP found
            if (!appPurchaseFlagsSet) {
                setBoughtFlags();
                //check for callback from the activity
                if (mBillingHelperCallbacks != null) {
                    //Post callback onInAppPurchaseRestored
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(mBillingHelperCallbacks::onInAppPurchaseRestored);
                }
            }
        }
    }

    /**
     * The sticky post lets subscribers that register later still receive AdsRemovingEvent;
     * setUnBoughtFlags only clears the preference and posts nothing.
     */
    public void setBoughtFlags() {
        App.getSharedPrefManager().setAdsBought(true);
        EventBus.getDefault().postSticky(new AdsRemovingEvent());
    }

    public void setUnBoughtFlags() {
        App.getSharedPrefManager().setAdsBought(false);
    }


    public interface IBillingProcessorHelperCallbacks {

        void onInAppPurchaseDetailLoaded(SkuDetails skuDetails);

        void onOwnedPurchasesLoaded(List<Purchase> ownedPurchases, boolean isRestore);

        void onInAppPurchaseRestored();

        void onInAppPurchaseLost();

        void onPurchaseError(boolean isCanceledByUser);
    }
}
