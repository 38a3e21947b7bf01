/*
 * Sells one in-app product through Google Play Billing and acts when the purchase completes. The
 * purchase button opens a billing connection, and once setup reports OK, launchPurchase looks up
 * the product named by productId and starts the purchase flow on the UI thread. Play reports the
 * outcome to onPurchasesUpdated, which calls onPurchased for each purchased item and then consumes
 * it, so the same product can be bought again. Subclasses change productId and onPurchased, as
 * Pay_Gurop_Activity does.
 */
package com.velmeria.youvideo;

import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import java.util.Collections;
import java.util.List;

/**
 * Sells 5000 points with Google Play Billing; a purchase sets the score to the "score" extra.
 */
public class PayActivity extends AppCompatActivity implements PurchasesUpdatedListener {

    /**
     * One client per activity, with this activity as its purchase listener.
     */
    private BillingClient billingClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);

        // Pending one-time purchases are enabled; they arrive in a pending state and are not
        // credited by onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(this).setListener(this)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()).build();

        // Each tap starts a connection, and the purchase flow starts only from the setup callback.
        findViewById(R.id.purchase_btn).setOnClickListener(v -> billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    launchPurchase();
                } else {
                    Toast.makeText(PayActivity.this, R.string.billing_unavailable, Toast.LENGTH_SHORT).show();
                }
            }

            // A dropped connection is ignored; the next tap connects again.
            @Override
            public void onBillingServiceDisconnected() {

            }
        }));
    }

    // The in-app product on sale
    protected String productId() {
        // The product id looked up in Google Play.
        return "points_5000";
    }

    /**
     * Stores the caller's score extra as given as the new Users/<uid>/score, replacing the old
     * value; no amount is added here.
     */
    protected void onPurchased() {
        FirebaseDatabase.getInstance().getReference("Users").child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                .child("score").setValue(getIntent().getStringExtra("score"));
        Toast.makeText(PayActivity.this, R.string.greatjobcreditedtoyouraccount, Toast.LENGTH_SHORT).show();
    }

    private void launchPurchase() {
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setProductList(Collections.singletonList(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productId()).setProductType(BillingClient.ProductType.INAPP).build()))
                .build();
        // The callback may run off the main thread, so the flow is launched through runOnUiThread.
        // An empty list, such as for an unknown product, launches nothing, and one requested
        // product gives at most one flow.
        billingClient.queryProductDetailsAsync(params, (billingResult, productDetailsList) -> {
            for (ProductDetails productDetails : productDetailsList) {
                BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(Collections.singletonList(BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(productDetails).build()))
                        .build();
                runOnUiThread(() -> billingClient.launchBillingFlow(PayActivity.this, flowParams));
            }
        });
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, List<Purchase> purchases) {
        // A cancelled or failed flow, or a null list, changes nothing.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            return;
        }
        for (Purchase purchase : purchases) {
            // Only purchases in the PURCHASED state are credited, so pending ones are skipped.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                onPurchased();
                // The purchase is consumed after it is credited, and the result of consuming is
                // ignored.
                billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                        (result, purchaseToken) -> { });
            }
        }
    }
}
