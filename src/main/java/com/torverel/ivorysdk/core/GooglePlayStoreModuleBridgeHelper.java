/*
 * Connects a Google Play BillingClient, fetches details for a given set of product ids, launches
 * purchase flows, finishes purchases by acknowledging or consuming them and restores owned
 * purchases, reporting each outcome through native callbacks. Initialize must run first, because
 * the other methods use the billingClient field it sets; Disable ends the connection and clears
 * that field. Product details are queried as in-app items first, the ids left unmatched are then
 * queried as subscriptions, and any still unmatched are reported as failed. Results of a launched
 * flow arrive in purchasesUpdatedListener, which names the product on cancel or error through
 * currentPurchaseProductId, set by Purchase. Once setup succeeds, an activity resume listener
 * re-reports items that are purchased but not yet acknowledged.
 */
package com.torverel.ivorysdk.core;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GooglePlayStoreModuleBridgeHelper {
  /**
   * The one client shared by every method; null before Initialize and after Disable, and the
   * methods other than Disable call it without a null check.
   */
  private BillingClient billingClient = null;

  /**
   * Id of the flow last launched by Purchase; read only when the update callback reports a cancel
   * or error, and reset to null after every callback.
   */
  private String currentPurchaseProductId = null;


  ////////////////////////////////////////////////////////////////////////
  //                              Lifecycle                             //
  ////////////////////////////////////////////////////////////////////////
  // Initialize BillingClient and prefetch productInfos for productIds
  private boolean Initialize(String[] productIds) {
    Activity activity = PlatformHelper.Instance.GetActivity();

    // With no live activity no client is built and false is returned, since the builder needs the
    // activity as its context.
    if (activity == null || activity.isFinishing()) {
      return false;
    }

    // The update listener has to be attached at build time; enabling pending purchases means
    // deferred payments arrive with a non-PURCHASED state, which the listener reports as deferred.
    billingClient = BillingClient.newBuilder(activity)
            .setListener(purchasesUpdatedListener)
            .enablePendingPurchases()
            .build();

    billingClient.startConnection(new BillingClientStateListener() {
      // Stops a repeated setup from fetching products again when the reconnect below reuses this
      // same listener; it is set only after the subscription query returns, so a reconnect that
      // finishes before then starts a second fetch.
      private boolean hasInitialized = false;

      @Override
      public void onBillingSetupFinished(BillingResult billingResult) {
        if (hasInitialized) {
          return;
        }

        // A failed setup is reported once through the native failure callback, and this branch
        // starts no retry.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
          // Set productIds we want to fetch.
          final List<String> skuList = new ArrayList<>(Arrays.asList(productIds));
          // query for In-App items.
          SkuDetailsParams.Builder skuDetailsParamsBuilder = SkuDetailsParams.newBuilder();
          skuDetailsParamsBuilder
                  .setSkusList(skuList)
                  .setType(BillingClient.SkuType.INAPP);
          // The subscription query is nested in this callback so that it only sees the ids the
          // in-app query did not match.
          billingClient.querySkuDetailsAsync(
                  skuDetailsParamsBuilder.build(),
                  (skuDetailsResult, skuDetailsList) -> {
                    if (skuDetailsList != null) {
                      for (SkuDetails sku : skuDetailsList) {
                        String productId = sku.getSku();
                        // Removing each found id leaves only unmatched ones. Example: ids [a, b,
                        // c] with a found as in-app leaves [b, c] for the subscription query; if b
                        // is found there, only c reaches OnProductFetchFailedNative.
                        skuList.remove(productId);
                        // The details object and its raw JSON are passed together, the JSON as the
                        // receipt argument.
                        OnProductFetchedNative(productId, sku, sku.getOriginalJson());
                      }
                    }

                    // Query for subscription items.
                    SkuDetailsParams.Builder subSkuDetailsParamsBuilder = SkuDetailsParams.newBuilder();
                    subSkuDetailsParamsBuilder.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);
                    billingClient.querySkuDetailsAsync(
                            subSkuDetailsParamsBuilder.build(),
                            (skuDetailsSubResult, skuDetailsListSub) -> {
                              if (skuDetailsListSub != null) {
                                for (SkuDetails sku : skuDetailsListSub) {
                                  String productId = sku.getSku();
                                  skuList.remove(productId);
                                  OnProductFetchedNative(productId, sku, sku.getOriginalJson());
                                }
                              }
                              // Runs after both queries, so an id is reported failed only when
                              // neither type returned it; a null list from either query counts as
                              // no matches.
                              for (String productId : skuList) {
                                OnProductFetchFailedNative(productId);
                              }
                              hasInitialized = true;
                              // The resume listener is added only after every product has been
                              // reported, and before the initialized callback, so native code
                              // hears of readiness last.
                              PlatformHelper.Instance.AddIvoryActivityLifecycleListener(new PlatformHelper.IvoryActivityLifecycleListener() {
                                @Override public void OnActivityCreated(Activity activity, Bundle savedInstanceState) {}
                                @Override public void OnActivityStarted(Activity activity) {}
                                @Override public void OnActivityPaused(Activity activity) {}
                                // Report purchased but unacknowledged purchases on resume.
                                @Override public void OnActivityResumed(Activity activity) {
                                  // Each resume scans owned in-app items and subscriptions; only
                                  // PURCHASED items that are not yet acknowledged are reported, so
                                  // native code can finish them with AcknowledgePurchase or
                                  // ConsumePurchase.
                                  Purchase.PurchasesResult inputQueryResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
                                  List<Purchase> purchases = inputQueryResult.getPurchasesList();
                                  if (inputQueryResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                                    for (Purchase purchase : purchases) {
                                      if (purchase.getPurchaseState() ==  Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
                                        // Only the first product id of a purchase is passed, so a
                                        // purchase holding several products is reported under one
                                        // id.
                                        OnPurchaseSuccessfulNative(purchase.getSkus().get(0), purchase);
                                      }
                                    }
                                  }
                                  List<Purchase> subscriptions = billingClient.queryPurchases(BillingClient.SkuType.SUBS).getPurchasesList();
                                  if (inputQueryResult.getResponseCode() == BillingClient.BillingResponseCode.OK && subscriptions != null) {
                                    for (Purchase subscription : subscriptions) {
                                      if (subscription.getPurchaseState() ==  Purchase.PurchaseState.PURCHASED && !subscription.isAcknowledged()) {
                                        OnPurchaseSuccessfulNative(subscription.getSkus().get(0), subscription);
                                      }
                                    }
                                  }
                                }
                                @Override public void OnActivityStopped(Activity activity) {}
                                @Override public void OnActivitySaveInstanceState(Activity activity, Bundle outState) {}
                                @Override public void OnActivityDestroyed(Activity activity) {}
                              });
                              // Signals readiness after all fetch results and the resume listener
                              // are in place.
                              OnStoreModuleBridgeInitializedNative();
                            }
                    );
                  });
        } else {
          OnStoreModuleBridgeInitializeFailedNative(billingResult.getDebugMessage());
        }
      }

      // Called when the connection drops; it schedules a retry instead of reporting failure.
      @Override
      public void onBillingServiceDisconnected() {
        // Retry the connection after a delay if the client is still not ready.
        new android.os.Handler(Looper.getMainLooper()).postDelayed(
                () -> {
                  // The null check stops the retry once Disable has run, and the isReady check
                  // skips it if the client already reconnected; this is the enclosing listener, so
                  // its hasInitialized flag carries over to the new connection.
                  if (billingClient != null && !billingClient.isReady()) {
                    billingClient.startConnection(this);
                  }
                },
                5000);
      }
    });
    // True only means a connection attempt has started; its success or failure arrives later
    // through the native callbacks.
    return true;
  }

  // End Billing Client Connection and clean up
  private void Disable() {
    if (billingClient != null) {
      // Setting the field to null after ending the connection also makes any scheduled retry skip
      // its reconnect.
      billingClient.endConnection();
      billingClient = null;
    }
  }


  ////////////////////////////////////////////////////////////////////////
  //                           Purchase Methods                         //
  ////////////////////////////////////////////////////////////////////////
  private void Purchase(SkuDetails skuDetails, String obfuscatedAccountId) {
    // Returns without any native callback when no live activity exists, so native code gets
    // neither a start nor a failure.
    Activity activity = PlatformHelper.Instance.GetActivity();
    if (activity == null || activity.isFinishing()) {
      return;
    }

    BillingFlowParams billingFlowParams = BillingFlowParams
            .newBuilder()
            .setSkuDetails(skuDetails)
            .build();

    // Launch purchase flow
    BillingResult result = billingClient.launchBillingFlow(activity, billingFlowParams);
    // Only an OK launch records the product id and reports the start; a failed launch sends no
    // callback from here. The final outcome arrives later in purchasesUpdatedListener.
    if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
      currentPurchaseProductId = skuDetails.getSku();
      OnPurchaseStartedNative(skuDetails.getSku());
    }
  }

  /**
   * Already acknowledged purchases are reported completed without calling the service; PURCHASED
   * ones are acknowledged and the result reported asynchronously; any other state fails with a
   * fixed message.
   */
  private void AcknowledgePurchase(Purchase purchase) {
    if (purchase.isAcknowledged()) {
      OnPurchaseCompletedNative(purchase.getSkus().get(0));
    } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
      AcknowledgePurchaseParams acknowledgePurchaseParams =
              AcknowledgePurchaseParams.newBuilder()
                      .setPurchaseToken(purchase.getPurchaseToken())
                      .build();
      AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = billingResult -> {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
          OnPurchaseCompletedNative(purchase.getSkus().get(0));
        } else {
          OnPurchaseCompleteFailedNative(purchase.getSkus().get(0), billingResult.getDebugMessage());
        }
      };
      billingClient.acknowledgePurchase(
              acknowledgePurchaseParams,
              acknowledgePurchaseResponseListener);
    } else {
      OnPurchaseCompleteFailedNative(purchase.getSkus().get(0), "ProductState is not PURCHASED.");
    }
  }

  /**
   * Consuming lets the item be bought again. A purchase already acknowledged is reported completed
   * and is not consumed; only PURCHASED ones are sent to consumeAsync, whose result decides
   * between the completed and failed callbacks.
   */
  private void ConsumePurchase(Purchase purchase) {
    if (purchase.isAcknowledged()) {
      OnPurchaseCompletedNative(purchase.getSkus().get(0));
    } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
      ConsumeParams consumeParams = ConsumeParams.newBuilder()
              .setPurchaseToken(purchase.getPurchaseToken())
              .build();

      ConsumeResponseListener listener = (billingResult, purchaseToken) -> {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
          OnPurchaseCompletedNative(purchase.getSkus().get(0));
        } else {
          OnPurchaseCompleteFailedNative(purchase.getSkus().get(0), billingResult.getDebugMessage());
        }
      };

      billingClient.consumeAsync(consumeParams, listener);
    } else {
      OnPurchaseCompleteFailedNative(purchase.getSkus().get(0), "ProductState is not PURCHASED.");
    }
  }

  /**
   * Sorts every owned purchase into restored, successful or deferred callbacks, using
   * queryPurchases, which returns its result directly rather than through a listener.
   */
  private void RestorePurchases() {
    // Restore Input Type Purchases
    Purchase.PurchasesResult inputQueryResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
    List<Purchase> purchases = inputQueryResult.getPurchasesList();
    if (inputQueryResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
      for (Purchase purchase : purchases) {
        // Acknowledged purchases are reported as restored; unacknowledged purchased ones
        // go through OnPurchaseSuccessful so the transaction can be finished.
        if (purchase.isAcknowledged()) {
          OnPurchaseRestoredNative(purchase.getSkus().get(0), purchase);
        } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
          OnPurchaseSuccessfulNative(purchase.getSkus().get(0), purchase);
        } else {
          // Reached when a purchase is neither acknowledged nor PURCHASED, such as one still
          // pending.
          OnPurchaseDeferredNative(purchase.getSkus().get(0));
        }
      }
    }

    // Restore Subscription Type Purchases
    List<Purchase> subscriptions = billingClient.queryPurchases(BillingClient.SkuType.SUBS).getPurchasesList();
    if (inputQueryResult.getResponseCode() == BillingClient.BillingResponseCode.OK && subscriptions != null) {
      for (Purchase subscription : subscriptions) {
        // Acknowledged purchases are reported as restored; unacknowledged purchased ones
        // go through OnPurchaseSuccessful so the transaction can be finished.
        if (subscription.isAcknowledged()) {
          OnPurchaseRestoredNative(subscription.getSkus().get(0), subscription);
        } else if (subscription.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
          OnPurchaseSuccessfulNative(subscription.getSkus().get(0), subscription);
        } else {
          OnPurchaseDeferredNative(subscription.getSkus().get(0));
        }
      }
    }
  }


  ////////////////////////////////////////////////////////////////////////
  //                             Callbacks                              //
  ////////////////////////////////////////////////////////////////////////
  private final PurchasesUpdatedListener purchasesUpdatedListener = (billingResult, purchases) -> {
    // A null list with an OK code falls through to the error branch below, reported with the
    // stored product id.
    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
            && purchases != null) {
      for (Purchase purchase : purchases) {
        // With pending purchases enabled, any state other than PURCHASED is reported as deferred
        // rather than failed.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
          OnPurchaseSuccessfulNative(purchase.getSkus().get(0), purchase);
        } else {
          OnPurchaseDeferredNative(purchase.getSkus().get(0));
        }
      }
    } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
      // The id is null when no flow was launched through Purchase or a previous callback already
      // reset it.
      OnPurchaseCancelledNative(currentPurchaseProductId);
    } else {
      // The code is appended as a raw number; for example a code of 6 with an empty debug message
      // gives just "Error Code: 6".
      String errorMessage = "Error Code: " + billingResult.getResponseCode();
      if (!billingResult.getDebugMessage().isEmpty()) {
        errorMessage += (". Debug Message: " + billingResult.getDebugMessage());
      }
      OnPurchaseFailedNative(currentPurchaseProductId, errorMessage);
    }
    // Reset Product Id
    currentPurchaseProductId = null;
  };


  ////////////////////////////////////////////////////////////////////////
  //                         Helper Methods                             //
  ////////////////////////////////////////////////////////////////////////
  private String GetBillingResponseMessage(int responseCode) {
    // Maps a response code to fixed text; a code with no case gets the default text.
    String result = "";
    switch (responseCode) {
      case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
        result = "The request has reached the maximum timeout before Google Play responds.";
        break;
      case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
        result = "Requested feature is not supported by Play Store on the current device.";
        break;
      case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
        result = "Play Store service is not connected now - potentially transient state.";
        break;
      case BillingClient.BillingResponseCode.OK:
        result = "Success.";
        break;
      case BillingClient.BillingResponseCode.USER_CANCELED:
        result = "User pressed back or canceled a dialog.";
        break;
      case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
        result = "Network connection is down.";
        break;
      case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
        result = "Billing API version is not supported for the type requested.";
        break;
      case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
        result = "Requested product is not available for purchase.";
        break;
      case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
        result = "Invalid arguments provided to the API.";
        break;
      case BillingClient.BillingResponseCode.ERROR:
        result = "Fatal error during the API action.";
        break;
      case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
        result = "Failure to purchase since item is already owned.";
        break;
      case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
        result = "Failure to consume since item is not owned.";
        break;
      default:
        result = "Invalid BillingResponseCode.";
        break;
    }
    return result;
  }


  ////////////////////////////////////////////////////////////////////////
  //                             Native Methods                         //
  ////////////////////////////////////////////////////////////////////////

  private native void OnStoreModuleBridgeInitializedNative();
  private native void OnStoreModuleBridgeInitializeFailedNative(String errorMessage);
  /**
   * Product details are passed both as the library object and as its JSON string.
   */
  private native void OnProductFetchedNative(String productId, SkuDetails skuDetails, String receipt);
  private native void OnProductFetchFailedNative(String productId);
  /**
   * Reached from three paths (the update listener, the resume scan and RestorePurchases), so
   * native code may see the same unacknowledged purchase more than once and has to tolerate
   * repeats.
   */
  private native void OnPurchaseSuccessfulNative(String productId, Purchase purchase);
  private native void OnPurchaseDeferredNative(String productId);
  private native void OnPurchaseCompletedNative(String productId);
  /**
   * Reports a failed acknowledge or consume, or a purchase that was not in the PURCHASED state.
   */
  private native void OnPurchaseCompleteFailedNative(String productId, String errorMessage);
  /**
   * Reports a failed purchase flow with the built error text; the product id may be null.
   */
  private native void OnPurchaseFailedNative(String productId, String errorMessage);
  private native void OnPurchaseRestoredNative(String productId, Purchase purchase);
  private native void OnPurchaseCancelledNative(String productId);
  /**
   * Sent only after launchBillingFlow returns OK.
   */
  private native void OnPurchaseStartedNative(String productId);
}
