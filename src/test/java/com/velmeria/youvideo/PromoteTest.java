/*
 * Robolectric tests of promoting a video, where a post costs its view count times its gift out of
 * the user's score, and of the two ways to raise that score. Posting goes from MainActivity
 * through Add_Activity to PostsActivity, whose hellopara view shows the score left after the
 * chosen cost. Purchases report billing unavailable and no ad loads, so the tests call
 * onPurchasesUpdated and onUserRewarded directly to reach the crediting code.
 */
package com.velmeria.youvideo;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

public class PromoteTest extends AppTest {

    @Test
    public void postingSpendsViewsTimesGiftFromTheScore() {
        String uid = signIn("bob@example.com");
        set("Users/" + uid + "/score", "100");
        MainActivity main = start(MainActivity.class, null);
        click(main, R.id.add_btn);
        Add_Activity add = next(main, Add_Activity.class);
        type(add, R.id.youtube_id, "dQw4w9WgXcQ");
        click(add, R.id.youtube_btn);
        PostsActivity posts = next(add, PostsActivity.class);
        ((Spinner) posts.findViewById(R.id.spinner1)).setSelection(1);
        ((Spinner) posts.findViewById(R.id.spinner)).setSelection(2);
        // The in-memory FirebaseDatabase posts its listener calls to the main looper, so the
        // remainder is read only after idle.
        idle();
        assertEquals("0", text(posts, R.id.hellopara));

        click(posts, R.id.pay_test);
        next(posts, MainActivity.class);
        Map<?, ?> stored = (Map<?, ?>) ((Map<?, ?>) value("Posts")).values().iterator().next();
        assertEquals("dQw4w9WgXcQ", stored.get("postimage"));
        // Spinner positions 1 and 2 give 20 views at a gift of 5; 20 × 5 = 100 is the whole score,
        // which leaves the 0 checked above and below.
        assertEquals("20", stored.get("number"));
        assertEquals("5", stored.get("gift"));
        assertEquals(uid, stored.get("publisher"));
        assertEquals("0", value("Users/" + uid + "/score"));
    }

    @Test
    public void tooLittleScoreOffersPointsThatOnlyAPurchaseCredits() throws Exception {
        String uid = signIn("bob@example.com");
        PostsActivity posts = start(PostsActivity.class, new Intent().putExtra("youtubeid", "v"));
        // With no score the remainder reads -10, so the default choices cost 10;
        // aRewardedViewAdds50 agrees, showing 50 - 10 = 40.
        assertEquals("-10", text(posts, R.id.hellopara));
        assertEquals(View.VISIBLE, posts.findViewById(R.id.pay).getVisibility());
        assertEquals(View.GONE, posts.findViewById(R.id.pay_test).getVisibility());

        click(posts, R.id.pay);
        PayActivity pay = next(posts, PayActivity.class);
        click(pay, R.id.purchase_btn);
        assertEquals(pay.getString(R.string.billing_unavailable), ShadowToast.getTextOfLatestToast());
        // A purchase that fails to start leaves the score at 0.
        assertEquals("0", value("Users/" + uid + "/score"));

        pay.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                List.of(new Purchase("{\"purchaseState\":1,\"purchaseToken\":\"token\"}", "")));
        idle();
        assertEquals("5000", value("Users/" + uid + "/score"));
    }

    @Test
    public void aRewardedViewAdds50() {
        String uid = signIn("bob@example.com");
        PostsActivity posts = start(PostsActivity.class, new Intent().putExtra("youtubeid", "v"));
        click(posts, R.id.rewarded_control_button);
        assertEquals("NO AD", ShadowToast.getTextOfLatestToast());

        posts.onUserRewarded(null, null);
        idle();
        assertEquals("50", value("Users/" + uid + "/score"));
        assertEquals("40", text(posts, R.id.hellopara));
    }
}
