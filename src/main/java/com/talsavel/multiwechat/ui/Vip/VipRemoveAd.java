/*
 * Sells ad-removal subscriptions through the Play Billing library: the user picks one of four
 * period rows and taps the button to start the purchase flow for the matching SkuDetails. onCreate
 * calls initGooglePay, which first has onPurchasesUpdated build the BillingClient with its
 * purchase listener, then connects and asynchronously queries four subscription IDs into
 * billingResult and skuDetailsList. Finished purchases come back through that listener into
 * handlePurchase, which acknowledges new ones and records the outcome as the "adsubstatus" flag in
 * the "adsub" preferences.
 */
package com.talsavel.multiwechat.ui.Vip;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.talsavel.multiwechat.R;
import com.talsavel.multiwechat.abs.BaseActivity;
import com.talsavel.multiwechat.widget.TitleBarView;

import java.util.ArrayList;
import java.util.List;

public class VipRemoveAd extends BaseActivity implements View.OnClickListener {
    /**
     * These values serve as indexes into skuDetailsList, not month counts; e.g. choosing the
     * 3-month row sets vipStatus to 2 and the button then buys skuDetailsList.get(2).
     */
    public static final int vip_1Month = 0;
    public static final int vip_12Month = 1;
    public static final int vip_3Month = 2;
    public static final int vip_6Month = 3;
    /**
     * Defaults to the first index, matching month_1 being marked selected at the end of onCreate.
     */
    public int vipStatus = vip_1Month;
    public TitleBarView title;
    public LinearLayout month_1, month_3, month_6, month_12;
    public BillingClient billingClient;
    /**
     * Both are filled only by the SKU query callback and stay null until it returns, which the buy
     * button checks before launching.
     */
    public BillingResult billingResult;
    public List<SkuDetails> skuDetailsList;
    public Button btn;
    PurchasesUpdatedListener purchasesUpdatedListener;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_vip_ad);
        month_1 = findViewById(R.id.month_1);
        month_3 = findViewById(R.id.month_3);
        month_6 = findViewById(R.id.month_6);
        month_12 = findViewById(R.id.month_12);

        title = findViewById(R.id.title);
        // The activity itself is the title bar's click listener, so back taps reach onClick.
        title.initTitleBar("Multi We Chat PRO", this);

        btn = findViewById(R.id.btn);

        btn.setOnClickListener(this);
        month_1.setOnClickListener(this);
        month_3.setOnClickListener(this);
        month_6.setOnClickListener(this);
        month_12.setOnClickListener(this);

        initGooglePay();


        month_1.setSelected(true);
    }

    private void initGooglePay() {
        // Must come before startConnection below, because this call is what assigns billingClient.
        onPurchasesUpdated();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {


                // The setup result is not checked here; the query runs after either outcome and
                // its own result is stored for onClick to test.
                List<String> skuList = new ArrayList<>();
                skuList.add("multiwechat_clear_ads_1month");
                skuList.add("multiwechat_clear_ads_3months");
                skuList.add("multiwechat_clear_ads_6months");
                skuList.add("multiwechat_clear_ads_1year");


                SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
                // All four IDs are requested together as the SUBS type in a single query.
                builder.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);
                billingClient.querySkuDetailsAsync(builder.build(), new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        // Stored rather than acted on; a later button tap reads these fields.
                        VipRemoveAd.this.billingResult = billingResult;
                        VipRemoveAd.this.skuDetailsList = skuDetailsList;

                    }
                });


            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only a toast is shown; no reconnect is attempted here.
                Toast.makeText(VipRemoveAd.this, "Google Play Service Disconnected ", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Creates the purchase listener and the BillingClient that holds it, with pending purchases
     * enabled on the builder; it runs once from initGooglePay.
     */
    public void onPurchasesUpdated() {
        purchasesUpdatedListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
                // A non-OK result or a null list is ignored; otherwise each returned purchase is
                // passed to handlePurchase in turn.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                    for (Purchase purchase : purchases) {
                        handlePurchase(purchase);
                    }
                }
            }
        };
        billingClient = BillingClient.newBuilder(this).setListener(purchasesUpdatedListener).enablePendingPurchases().build();

    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn:

                // SKU details arrive asynchronously; ignore taps until they are loaded
                if (billingResult != null && billingResult.getResponseCode() == 0
                        && skuDetailsList != null && vipStatus < skuDetailsList.size()) {
                    // The product is picked by position in the list the query returned; e.g. with
                    // four SKUs loaded and vipStatus 3, the fourth SkuDetails is launched, while
                    // an index at or past the size was already rejected above.
                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetailsList.get(vipStatus)).build();
                    billingClient.launchBillingFlow(this, billingFlowParams);
                }
                break;

            case R.id.month_1:
                // Each row case sets the index and clears the other three rows, so only the tapped
                // row stays selected.
                vipStatus = vip_1Month;
                month_1.setSelected(true);
                month_3.setSelected(false);
                month_6.setSelected(false);
                month_12.setSelected(false);
                break;
            case R.id.month_3:
                vipStatus = vip_3Month;
                month_3.setSelected(true);
                month_1.setSelected(false);
                month_6.setSelected(false);
                month_12.setSelected(false);
                break;
            case R.id.month_6:
                vipStatus = vip_6Month;
                month_6.setSelected(true);
                month_3.setSelected(false);
                month_1.setSelected(false);
                month_12.setSelected(false);
                break;
            case R.id.month_12:
                vipStatus = vip_12Month;
                month_12.setSelected(true);
                month_3.setSelected(false);
                month_6.setSelected(false);
                month_1.setSelected(false);
                break;
            // The title bar view and its back view both close the screen with the same slide-out
            // transition.
            case R.id.title:
            case R.id.title_back:
                this.finish();
                overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
                break;
        }
    }

    public void handlePurchase(Purchase purchase) {

        // Built per purchase; its callback runs once Play answers the acknowledgement request.
        AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {

                // 0 is BillingResponseCode.OK, which stores true and closes the screen; 1 is
                // USER_CANCELED, and it and every other code store false.
                if (billingResult.getResponseCode() == 0) {

                    Toast.makeText(VipRemoveAd.this, "sub is success", Toast.LENGTH_SHORT).show();
                    SharedPreferences sharedPreferences = getSharedPreferences("adsub", MODE_PRIVATE);
                    SharedPreferences.Editor edit = sharedPreferences.edit();
                    edit.putBoolean("adsubstatus", true);
                    // apply writes asynchronously, and finish follows immediately without waiting
                    // for it.
                    edit.apply();
                    finish();
                } else if (billingResult.getResponseCode() == 1) {
                    SharedPreferences sharedPreferences = getSharedPreferences("adsub", MODE_PRIVATE);
                    SharedPreferences.Editor edit = sharedPreferences.edit();
                    edit.putBoolean("adsubstatus", false);
                    edit.apply();
                } else {
                    SharedPreferences sharedPreferences = getSharedPreferences("adsub", MODE_PRIVATE);
                    SharedPreferences.Editor edit = sharedPreferences.edit();
                    edit.putBoolean("adsubstatus", false);
                    edit.apply();

                }

            }
        };


        // Pending purchases and ones already acknowledged are skipped, so they neither call
        // acknowledgePurchase nor change the stored flag.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
            AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();

            billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);

        }
    }

}
