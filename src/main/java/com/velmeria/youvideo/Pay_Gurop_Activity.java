package com.velmeria.youvideo;

import android.view.View;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;

/**
 * Sells the code that creates a group, as PayActivity sells points; the code is the user's uid.
 */
public class Pay_Gurop_Activity extends PayActivity {

    /**
     * The group code reuses the whole PayActivity flow and differs only in the product and the
     * reward.
     */
    @Override
    protected String productId() {
        return "group_code";
    }

    @Override
    protected void onPurchased() {
        // Shows the code instead of touching the score; PayActivity still consumes the purchase.
        TextView code = findViewById(R.id.code);
        code.setText(getString(R.string.your_code, FirebaseAuth.getInstance().getCurrentUser().getUid()));
        code.setVisibility(View.VISIBLE);
    }
}
