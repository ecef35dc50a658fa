/*
 * A Robolectric test that follows the ad-removal purchase through the app. The ad button on the
 * main screen opens VipRemoveAd, whose four plan buttons must behave as a single choice. With no
 * billing data the buy button must do nothing. A purchase is then passed through a fake billing
 * client that answers the acknowledgement at once, and the test checks that the subscription flag
 * is saved and the screen finishes. Running the application's onCreate again must then leave the
 * app-open ad manager unset.
 */
package com.talsavel.multiwechat.ui.Vip;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.billingclient.api.*;
import com.talsavel.multiwechat.R;
import com.talsavel.multiwechat.ui.Home.Act_Main;
import com.talsavel.multiwechat.ui.MyApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VipRemoveAdTest {

    @Test
    public void subscriptionRemovesTheAppOpenAds() throws Exception {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        // Before subscribing, the app-open manager exists; this is the baseline for the check at
        // the end.
        assertNotNull(app.appOpenManager);
        Act_Main main = Robolectric.buildActivity(Act_Main.class).setup().get();
        main.findViewById(R.id.ad_view_anim).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(VipRemoveAd.class.getName(), open.getComponent().getClassName());
        // Builds the screen from the intent that the main activity actually sent.
        VipRemoveAd vip = Robolectric.buildActivity(VipRemoveAd.class, open).setup().get();
        // Runs the work posted during setup before the selection state is read.
        shadowOf(vip.getMainLooper()).idle();

        // The one-month plan starts selected.
        assertTrue(vip.month_1.isSelected());
        vip.month_3.performClick();
        assertTrue(vip.month_3.isSelected());
        // Selecting a plan clears the other three, as shown for month_3 here and for month_12
        // below.
        assertFalse(vip.month_1.isSelected() || vip.month_6.isSelected() || vip.month_12.isSelected());
        vip.month_12.performClick();
        assertTrue(vip.month_12.isSelected());
        assertFalse(vip.month_1.isSelected() || vip.month_3.isSelected() || vip.month_6.isSelected());

        // Billing is unavailable here: no SKU details came, so btn starts nothing
        vip.btn.performClick();
        // Neither an activity start nor finishing proves that the click was ignored.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(vip.isFinishing());

        // Swaps in the fake client, whose acknowledgement listener is called on this thread, so
        // handlePurchase's result can be checked right away.
        vip.billingClient = new AcknowledgingClient();
        // A purchase built from raw JSON with acknowledged false, so handlePurchase must go
        // through acknowledgePurchase.
        vip.handlePurchase(new Purchase("{\"orderId\":\"GPA.1\",\"purchaseState\":1,\"acknowledged\":false,"
                + "\"purchaseToken\":\"token\"}", "signature"));
        // The subscription is stored as the adsubstatus flag in the adsub preferences.
        assertTrue(app.getSharedPreferences("adsub", Context.MODE_PRIVATE).getBoolean("adsubstatus", false));
        assertTrue(vip.isFinishing());

        // After clearing the field, a second onCreate that leaves it null shows that startup skips
        // creating the manager once the flag is set.
        app.appOpenManager = null;
        app.onCreate();
        assertNull(app.appOpenManager);
    }

    /** Answers an acknowledgement OK, as Google Play does for a good purchase; nothing else is used. */
    static class AcknowledgingClient extends BillingClient {
        @Override
        public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
            listener.onAcknowledgePurchaseResponse(BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build());
        }

        /**
         * These members only fill in BillingClient's abstract methods: they report connected and
         * ready, and otherwise return null or do nothing.
         */
        public int getConnectionState() { return ConnectionState.CONNECTED; }
        public BillingResult isFeatureSupported(String feature) { return null; }
        public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) { return null; }
        public Purchase.PurchasesResult queryPurchases(String type) { return null; }
        public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) { }
        public void endConnection() { }
        public void launchPriceChangeConfirmationFlow(Activity a, PriceChangeFlowParams p, PriceChangeConfirmationListener l) { }
        public void queryPurchaseHistoryAsync(String type, PurchaseHistoryResponseListener listener) { }
        public void queryPurchasesAsync(String type, PurchasesResponseListener listener) { }
        public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) { }
        public void startConnection(BillingClientStateListener listener) { }
        public boolean isReady() { return true; }
    }
}
