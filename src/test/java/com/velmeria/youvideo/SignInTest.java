/*
 * Robolectric tests of sign-in and the feed: who is sent to LoginActivity, what a first sign-in
 * stores under Users, and how MainActivity orders posts.
 */
package com.velmeria.youvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.recyclerview.widget.RecyclerView;

import com.velmeria.youvideo.Adapter.PostAdapter;
import com.velmeria.youvideo.Modile.Post;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class SignInTest extends AppTest {

    @Test
    public void launchWithNobodySignedInOpensLogin() {
        MainActivity main = start(MainActivity.class, null);
        next(main, LoginActivity.class);
    }

    @Test
    public void firstSignInCreatesTheUserRecordAndLaterOnesKeepIt() {
        String uid = signIn("ann@example.com");
        // The username is the part of the email before '@', as FirebaseAuth's sign-in sets it;
        // image holds the text null, and the counters start at "0".
        assertEquals(Map.of("id", uid, "username", "ann", "image", "null", "score", "0", "money", "0", "vip", ""),
                value("Users/" + uid));

        set("Users/" + uid + "/score", "70");
        // The uid comes from a name-based UUID of the email, so signing in again returns the same
        // one and must not overwrite the score of 70.
        assertEquals(uid, signIn("ann@example.com"));
        assertEquals("70", value("Users/" + uid + "/score"));
    }

    @Test
    public void anEmptyFieldSignsNobodyIn() {
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.email, "ann@example.com");
        click(login, R.id.login_btn);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(login.getString(R.string.all_fields_are_required), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theFeedListsPostsByStarCount() {
        signIn("ann@example.com");
        for (String id : new String[]{"a", "b", "c"}) {
            set("Posts/" + id, post(id, "p", "10", "1"));
        }
        set("Posts/a/starCount", 9);
        set("Posts/c/starCount", 1);
        RecyclerView feed = list(start(MainActivity.class, null), R.id.recycler_view);
        List<Post> shown = ((PostAdapter) feed.getAdapter()).mPost;
        // Posts are sorted by starCount: b, not set here, comes first, ahead of c with 1 and a
        // with 9.
        assertEquals(List.of("b", "c", "a"), shown.stream().map(Post::getPostid).collect(Collectors.toList()));
    }
}
