/*
 * Wraps a Play Billing BillingClient: it connects on construction, then queries owned purchases
 * and keeps the verified ones in a list handed to a BillingUpdatesListener. Every request goes
 * through executeServiceRequest, which runs it at once when connected or else reconnects and runs
 * it after a successful setup. initiatePurchaseFlow can only launch for a SKU whose details were
 * first cached by querySkuDetailsAsync. Purchases come from the update callback, marked new, or
 * from a query, marked not new, and each must pass a signature check before it is acknowledged and
 * kept.
 */
package com.yalantis.myday.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Handles all the interactions with Play Store (via Billing library), maintains connection to
 * it through BillingClient and caches temporary states/data if needed
 */
public class BillingManager implements PurchasesUpdatedListener {

    /**
     * Set to true only by a setup result of OK and to false on disconnect; executeServiceRequest
     * uses it to choose between running a request now and reconnecting first.
     */
    private boolean mIsServiceConnected;
    public final static int BILLING_MANAGER_NOT_INITIALIZED = -1;

    /**
     * A reference to BillingClient
     **/
    private BillingClient mBillingClient;

    private final BillingUpdatesListener mBillingUpdatesListener;

    /**
     * Holds verified purchases. handlePurchase appends to it, it is cleared only before a full
     * query result is applied, and this same list object is passed to the listener.
     */
    private final List<Purchase> mPurchases = new ArrayList<>();

    public static final String TAG = "BillingManager";

    /**
     * Holds tokens already handed to consumeAsync. It is created on first use and never emptied,
     * so a repeated token is skipped for this manager's lifetime.
     */
    private Set<String> mTokensToBeConsumed;

    /* So we track BILLING_MANAGER_NOT_INITIALIZED */
    private int mBillingClientResponseCode = BILLING_MANAGER_NOT_INITIALIZED;

    private final String mLicenseKey;

    /**
     * Collects SKU details from every querySkuDetailsAsync response; findBySku searches it when a
     * purchase flow starts.
     */
    private final Set<SkuDetails> mSkuDetailsList = new HashSet<>();

    /**
     * Listener to the updates that happen when purchases list was updated or consumption of the
     * item was finished
     */
    public interface BillingUpdatesListener {
        void onBillingClientSetupFinished();

        void onPurchasesUpdated(List<Purchase> purchases, boolean isNewPurchase);

        void onConsumeFinished(String token, int result);

        void onErrorDuringPurchase(int responseCode);
    }

    /**
     * The key is kept for the signature checks in verifyValidSignature. Setup is asynchronous:
     * once the connection reports OK, the listener is told and purchases are queried, which runs
     * at once because the connected flag is already true.
     */
    public BillingManager(Context context, final String base64PublicKey, final BillingUpdatesListener updatesListener) {
        mLicenseKey = base64PublicKey;
        log("Creating Billing client.");
        this.mBillingUpdatesListener = updatesListener;
        mBillingClient = BillingClient.newBuilder(context)
                .enablePendingPurchases()
                .setListener(this).build();

        log("Starting setup.");

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        startServiceConnection(() -> {
            mBillingUpdatesListener.onBillingClientSetupFinished();
            // Notifying the listener that billing client is ready
            log("Setup successful. Querying inventory.");
            queryPurchases();
        });
    }

    /**
     * Only OK processes the returned purchases, as new ones, and returns; a cancel or any other
     * code falls through to onErrorDuringPurchase with that code.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        int responseCode = billingResult.getResponseCode();
        switch (responseCode) {
            case BillingClient.BillingResponseCode.OK:
                onPurchasesSuccessfullyUpdated(list, true);
                return;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                log("onPurchasesUpdated() - user cancelled the purchase flow - skipping");
                break;
            default:
                log("onPurchasesUpdated() got unknown resultCode: " + responseCode);
                break;
        }
        mBillingUpdatesListener.onErrorDuringPurchase(responseCode);
    }

    private void onPurchasesSuccessfullyUpdated(List<Purchase> purchases, boolean isNewPurchase) {
        // A null list still reaches the listener, which then gets the purchases already held.
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        }

        // The listener receives the internal list itself, not a copy.
        mBillingUpdatesListener.onPurchasesUpdated(mPurchases, isNewPurchase);
    }

    /**
     * Start a purchase flow
     */
    public void initiatePurchaseFlow(final Activity activity, final String skuId, final String billingType) {
        initiatePurchaseFlow(activity, skuId, null, billingType);
    }

    /**
     * Start a purchase or subscription replace flow
     */
    public void initiatePurchaseFlow(final Activity activity, final String skuId,
                                     final ArrayList<String> oldSkus, final String billingType) {
        // The flow launches only when details for the SKU were cached by an earlier
        // querySkuDetailsAsync; otherwise the request ends with no callback.
        Runnable purchaseFlowRequest = () -> {
            SkuDetails details = findBySku(skuId);
            if (details != null) {
                final BillingFlowParams oldFlowParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(details)
                        .build();
                mBillingClient.launchBillingFlow(activity, oldFlowParams);
            }
        };

        executeServiceRequest(purchaseFlowRequest);
    }

    /**
     * Clean resources. Call it when main Activity is destroyed
     */
    public void destroy() {
        log("Destroying the manager.");

        // The connection is ended and the client dropped only when it is ready. Once the client is
        // null, the purchase query, SKU query and consume requests skip their work, and
        // startServiceConnection does nothing.
        if (mBillingClient != null && mBillingClient.isReady()) {
            mBillingClient.endConnection();
            mBillingClient = null;
        }
    }

    public void querySkuDetailsAsync(@BillingClient.SkuType final String itemType, final List<String> skuList,
                                     final SkuDetailsResponseListener listener) {
        // Creating a runnable from the request to use it inside our connection retry policy below
        // Let the event handlers to react to Billing Client responses

        if (mBillingClient != null) {
            // The client is checked again inside the request because the request may run later,
            // after a reconnect, when destroy could have cleared it.
            Runnable queryRequest = () -> {
                if (mBillingClient != null) {
                    // Query the purchase async
                    SkuDetailsParams.Builder params =
                            SkuDetailsParams.newBuilder().setSkusList(skuList).setType(itemType);

                    mBillingClient.querySkuDetailsAsync(params.build(),
                            (billingResult, skuDetailsList) -> {
                                // Details build up in the cache across calls, and the caller's
                                // listener is called even when the list is null.
                                if (skuDetailsList != null) {
                                    mSkuDetailsList.addAll(skuDetailsList);
                                }
                                listener.onSkuDetailsResponse(billingResult, skuDetailsList);
                            });
                }
            };

            executeServiceRequest(queryRequest);
        }
    }

    /**
     * Example: calling twice with token T makes the second call return at once, so at most one
     * consume request and one onConsumeFinished happen for T.
     */
    public void consumeAsync(final String purchaseToken) {
        // If we've already scheduled to consume this token - no action is needed
        if (mTokensToBeConsumed == null) {
            mTokensToBeConsumed = new HashSet<>();
        } else if (mTokensToBeConsumed.contains(purchaseToken)) {
            log("Token was already scheduled to be consumed - skipping...");
            return;
        }
        mTokensToBeConsumed.add(purchaseToken);

        // Generating Consume Response listener
        final ConsumeResponseListener onConsumeListener = (billingResult, purchaseToken1) -> {
            int responseCode = billingResult.getResponseCode();
            log("onConsumeResponse() " + String.valueOf(responseCode));
            // Reports the token given to consumeAsync, not the one passed to this callback.
            mBillingUpdatesListener.onConsumeFinished(purchaseToken, responseCode);
        };

        // Creating a runnable from the request to use it inside our connection retry policy below
        Runnable consumeRequest = () -> {
            // Consume the purchase async
            if (mBillingClient != null) {
                ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
                mBillingClient.consumeAsync(params, onConsumeListener);
            }
        };

        executeServiceRequest(consumeRequest);
    }

    /**
     * Returns the value Billing client response code or BILLING_MANAGER_NOT_INITIALIZED if the
     * client connection response was not received yet.
     */
    public int getBillingClientResponseCode() {
        return mBillingClientResponseCode;
    }

    /**
     * Handle a new purchase
     */
    private void handlePurchase(Purchase purchase) {
        // A purchase whose signature does not verify against the license key is neither
        // acknowledged nor kept.
        if (!verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
            log("Got a purchase: " + purchase + "; but signature is bad. Skipping...");
            return;
        }

        // Acknowledge the purchase if it hasn't already been acknowledged.
        if (!purchase.isAcknowledged()) {
            AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();

            // Acknowledgement runs asynchronously and its result is only logged; the purchase is
            // kept in the list whatever that result is.
            mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult -> Log.d(TAG, "Purchase acknowledged " + purchase));
        }


        log("Got a verified purchase: " + purchase);

        mPurchases.add(purchase);
    }

    private void onQueryPurchasesFinished(Purchase.PurchasesResult result) {
        // Have we been disposed of in the meantime? If so, or bad result code, then quit
        if (mBillingClient == null || result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            log("Billing client was null or result code (" + result.getResponseCode()
                    + ") was bad - quitting");
            return;
        }

        log("Query inventory was successful.");

        // Update the UI and purchases inventory with new list of purchases
        mPurchases.clear();
        // The list is cleared first so the query result replaces what was held instead of adding
        // to it; these purchases are reported as not new.
        onPurchasesSuccessfullyUpdated(result.getPurchasesList(), false);
    }

    /**
     * Returns true only when the client reports the subscriptions feature as OK; any other code is
     * logged and gives false.
     */
    public boolean areSubscriptionsSupported() {
        BillingResult billingResult = mBillingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        int responseCode = billingResult.getResponseCode();
        if (responseCode != BillingClient.BillingResponseCode.OK) {
            log("areSubscriptionsSupported() got an error response: " + responseCode);
        }
        return responseCode == BillingClient.BillingResponseCode.OK;
    }

    /**
     * Query purchases across various use cases and deliver the result in a formalized way through
     * a listener
     */
    public void queryPurchasesIfInitialized() {
        // Runs only when the last setup result was OK; before any result arrives the code is
        // BILLING_MANAGER_NOT_INITIALIZED and nothing is queried.
        if (getBillingClientResponseCode() == BillingClient.BillingResponseCode.OK) {
            queryPurchases();
        }
    }

    private void queryPurchases() {
        Runnable queryToExecute = () -> {
            if (mBillingClient != null) {
                long time = System.currentTimeMillis();
                // In-app purchases are queried first. Subscriptions join the same result only when
                // supported and when their query returned OK, and the overall outcome is judged by
                // the in-app response code alone.
                Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
                log("Querying purchases elapsed time: " + (System.currentTimeMillis() - time) + "ms");
                // If there are subscriptions supported, we add subscription rows as well
                int responseCode = purchasesResult.getResponseCode();
                if (responseCode != BillingClient.BillingResponseCode.OK) {
                    log("queryPurchases() got an error response code: " + responseCode);
                }
                if (areSubscriptionsSupported()) {
                    Purchase.PurchasesResult subscriptionResult
                            = mBillingClient.queryPurchases(BillingClient.SkuType.SUBS);
                    log("Querying purchases and subscriptions elapsed time: "
                            + (System.currentTimeMillis() - time) + "ms");
                    log("Querying subscriptions result code: "
                            + subscriptionResult.getResponseCode()
                            + " res: " + (subscriptionResult.getPurchasesList() != null ?
                            subscriptionResult.getPurchasesList().size() : 0));

                    if (subscriptionResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        if (purchasesResult.getPurchasesList() != null) {
                            // Subscription purchases are merged only into a non-null in-app list;
                            // otherwise they are left out.
                            purchasesResult.getPurchasesList().addAll(subscriptionResult.getPurchasesList());
                        }
                    } else {
                        log("Got an error response trying to query subscription purchases");
                    }
                } else {
                    log("Skipped subscription purchases query since they are not supported");
                }

                onQueryPurchasesFinished(purchasesResult);
            }
        };

        executeServiceRequest(queryToExecute);
    }

    private void startServiceConnection(final Runnable executeOnSuccess) {
        if (mBillingClient != null) {
            mBillingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    int responseCode = billingResult.getResponseCode();
                    log("Setup finished. Response code: " + responseCode);

                    // Only OK marks the connection as up and runs the waiting request; a failed
                    // setup drops that request. The code is stored after the request runs, so code
                    // inside the request still sees the previous value.
                    if (responseCode == BillingClient.BillingResponseCode.OK) {
                        mIsServiceConnected = true;
                        if (executeOnSuccess != null) {
                            executeOnSuccess.run();
                        }
                    }
                    mBillingClientResponseCode = responseCode;
                }

                @Override
                public void onBillingServiceDisconnected() {
                    // Only the flag is cleared; the next request through executeServiceRequest
                    // reconnects.
                    mIsServiceConnected = false;
                }
            });
        }
    }

    /**
     * Each reconnect carries just this one request, which runs only if the new setup succeeds.
     */
    private void executeServiceRequest(Runnable runnable) {
        if (mIsServiceConnected) {
            runnable.run();
        } else {
            // If billing service was disconnected, we try to reconnect.
            startServiceConnection(runnable);
        }
    }

    /**
     * Verifies that the purchase was signed correctly for this developer's public key.
     */
    private boolean verifyValidSignature(String signedData, String signature) {
        try {
            // Signature checking is passed to Security with the stored key, and an IOException
            // counts as an invalid signature.
            return Security.verifyPurchase(mLicenseKey, signedData, signature);
        } catch (IOException e) {
            log("Got an exception trying to validate a purchase: " + e);
            return false;
        }
    }

    private void log(String text) {
    }

    /** Verify that the billing service exists on the device. */
    public static boolean isIabServiceAvailable(Context context) {
        // Returns true when at least one service answers the bind intent aimed at the Play Store
        // package.
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentServices(getBindServiceIntent(), 0);
        int size = list.size();
        return size > 0;
    }

    private static Intent getBindServiceIntent() {
        // Uses explicit service intent
        Intent iapIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        iapIntent.setPackage("com.android.vending");
        return iapIntent;
    }

    /**
     * Searches the cached details by SKU one by one and returns null when the SKU is not cached
     * yet.
     */
    private SkuDetails findBySku(String sku) {
        if (mSkuDetailsList != null && !mSkuDetailsList.isEmpty()) {
            for (SkuDetails details : mSkuDetailsList) {
                if (details.getSku().equals(sku)) {
                    return details;
                }
            }
        }
        return null;
    }
}
