/*
 * Robolectric tests of ProfileActivity that sign users in, seed the in-memory database with set,
 * then start screens and read views, toasts and stored values back. They compare what a user sees
 * on their own profile with what they see on someone else's, check the minimum balance for a
 * withdrawal request, and check the two menu actions for the terms and for logging out. The
 * profile helper opens the screen for whatever uid it gets as the userId extra, so one test can
 * look at several profiles.
 */
package com.velmeria.youvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ProfileTest extends AppTest {

    static ProfileActivity profile(String userId) {
        return start(ProfileActivity.class, new Intent().putExtra("userId", userId));
    }

    @Test
    public void ownProfileShowsTheUserAndWithdrawAnotherHidesIt() {
        // Each sign-in replaces FirebaseAuth's current user, so paul, signed in last, is the
        // viewer; other only supplies a second uid.
        String other = signIn("other@example.com");
        String uid = signIn("paul@example.com");
        set("Users/" + uid + "/score", "120");
        set("Users/" + uid + "/money", "300");
        set("Posts/p1", post("p1", uid, "10", "1"));
        set("Posts/p2", post("p2", other, "10", "1"));
        MainActivity main = start(MainActivity.class, null);
        click(main, R.id.profile_btn);
        ProfileActivity own = next(main, ProfileActivity.class);
        assertEquals("paul", text(own, R.id.name));
        assertEquals("Score: $120", text(own, R.id.score));
        // The balance fits money divided by 200: 300 shows as $1.5 here, and 2000 gives the 10.0
        // withdrawal in the next test.
        assertEquals("$1.5", text(own, R.id.balance));
        assertEquals(View.VISIBLE, own.findViewById(R.id.withdraw_btn).getVisibility());
        // Only p1 is paul's, so p2, published by other, stays off his list.
        assertEquals(1, list(own, R.id.recycler_view).getAdapter().getItemCount());

        assertEquals(View.GONE, profile(other).findViewById(R.id.withdraw_btn).getVisibility());
    }

    @Test
    public void withdrawingNeedsTenDollars() {
        String uid = signIn("paul@example.com");
        ProfileActivity poor = profile(uid);
        click(poor, R.id.withdraw_btn);
        assertEquals(poor.getString(R.string.must_get_at_least), ShadowToast.getTextOfLatestToast());
        assertNull(value("Withdeaw"));

        set("Users/" + uid + "/money", "2000");
        ProfileActivity profile = profile(uid);
        assertEquals("Withdraw", text(profile, R.id.withdraw_btn));
        click(profile, R.id.withdraw_btn);
        assertEquals("10.0", value("Withdeaw/" + uid));
        assertEquals("Request", text(profile(uid), R.id.withdraw_btn));
    }

    @Test
    public void theMenuShowsTheTermsAndLogsOut() {
        String uid = signIn("paul@example.com");
        ProfileActivity profile = profile(uid);
        click(profile, R.id.logOut);
        chooseItem(1);
        assertTrue(profile.getSupportFragmentManager().getFragments().get(0) instanceof Instructions);

        click(profile, R.id.logOut);
        chooseItem(2);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        next(profile, LoginActivity.class);
    }
}
