/*
 * Runs a one-time Google Play in-app purchase for the product whose id is the make_sku string, and
 * reports the outcome to an IPayListener. pay builds a fresh BillingClient, connects, looks up
 * that product and launches the purchase flow. The purchases listener set on the client then
 * acknowledges each purchased item. Results end in succeed or fail, which close the connection and
 * then call the listener that pay stored. The client and listener fields are shared state that the
 * latest pay call replaces.
 */
package com.talsavel.multiwechat.util;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.talsavel.multiwechat.R;
import com.talsavel.multiwechat.abs.IPayListener;

import java.util.Collections;

/**
 * Pays for a copy with a one-time Google Play purchase.
 */
public class PayHelper3 {
    private static PayHelper3 instance;
    private BillingClient billingClient;
    private IPayListener payListener;

    public static synchronized PayHelper3 getInstance() {
        if (instance == null) {
            instance = new PayHelper3();
        }
        return instance;
    }

    /**
     * Connects, looks up the product, launches the purchase and acknowledges it; the listener hears
     * onPaySuccess(order id) or onPayFail(response code).
     */
    public void pay(Activity activity, int requestCode, IPayListener listener) {
        payListener = listener;
        // A new client is built on each call. The purchases listener fires after the billing flow
        // launched below ends, so cancellation or an error arrives here as a non-OK code and goes
        // to fail.
        billingClient = BillingClient.newBuilder(activity).enablePendingPurchases()
                .setListener((result, purchases) -> {
                    if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
                        fail(result.getResponseCode());
                        return;
                    }
                    // Only items in the PURCHASED state are acknowledged; a pending purchase
                    // produces no callback here.
                    for (Purchase purchase : purchases) {
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            acknowledge(purchase);
                        }
                    }
                }).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    fail(result.getResponseCode());
                    return;
                }
                // The query asks for just the one in-app product named by the make_sku string
                // resource.
                SkuDetailsParams params = SkuDetailsParams.newBuilder().setType(BillingClient.SkuType.INAPP)
                        .setSkusList(Collections.singletonList(activity.getString(R.string.make_sku))).build();
                billingClient.querySkuDetailsAsync(params, (detailsResult, skuDetailsList) -> {
                    if (detailsResult.getResponseCode() != BillingClient.BillingResponseCode.OK
                            || skuDetailsList == null || skuDetailsList.isEmpty()) {
                        // A failed lookup and an empty result are both reported as
                        // ITEM_UNAVAILABLE instead of the query's own code.
                        fail(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE);
                        return;
                    }
                    SkuDetails skuDetails = skuDetailsList.get(0);
                    // launchBillingFlow only tells whether the flow could start; the purchase
                    // result comes later through the purchases listener.
                    int code = billingClient.launchBillingFlow(activity,
                            BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build()).getResponseCode();
                    if (code != BillingClient.BillingResponseCode.OK) {
                        fail(code);
                    }
                });
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A connection lost at any stage is reported as SERVICE_DISCONNECTED.
                fail(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED);
            }
        });
    }

    /**
     * An already acknowledged purchase succeeds at once. Otherwise its token is sent for
     * acknowledgement, and only an OK answer counts as paid.
     */
    private void acknowledge(Purchase purchase) {
        if (purchase.isAcknowledged()) {
            succeed(purchase.getOrderId());
            return;
        }
        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken()).build();
        billingClient.acknowledgePurchase(params, result -> {
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                succeed(purchase.getOrderId());
            } else {
                fail(result.getResponseCode());
            }
        });
    }

    /**
     * Both outcome paths end the connection before calling the listener, so the client must be
     * rebuilt by pay before another purchase.
     */
    private void succeed(String orderId) {
        billingClient.endConnection();
        payListener.onPaySuccess(orderId);
    }

    private void fail(int code) {
        billingClient.endConnection();
        payListener.onPayFail(code);
    }
}
