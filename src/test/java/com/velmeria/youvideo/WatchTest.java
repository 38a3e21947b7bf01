/*
 * Robolectric tests of watching promoted videos from the feed: collecting a post's gift, removing
 * posts whose viewer count reaches their number, and handling a post stored without an id.
 */
package com.velmeria.youvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class WatchTest extends AppTest {

    @Test
    public void collectingCreditsTheGiftOncePerViewer() {
        String uid = signIn("vic@example.com");
        set("Posts/p1", post("p1", "pub", "10", "5"));
        MainActivity main = start(MainActivity.class, null);
        clickRow(main, R.id.recycler_view, 0, R.id.pay_viveo);
        Open_PostsActivity open = next(main, Open_PostsActivity.class);

        click(open, R.id.collect_btn);
        // The fourth argument to post is the gift of 5, so a score that did not exist becomes 5.
        assertEquals("5", value("Users/" + uid + "/score"));
        assertEquals(true, value("Posts/p1/PostWith/" + uid));

        click(open, R.id.collect_btn);
        assertEquals("5", value("Users/" + uid + "/score"));
        assertEquals(open.getString(R.string.already_collected), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPostWhoseViewsReachItsNumberLeavesTheFeed() {
        signIn("vic@example.com");
        set("Posts/p1", post("p1", "pub", "2", "5"));
        set("Posts/p1/PostWith", Map.of("a", true, "b", true));
        set("Posts/p2", post("p2", "pub", "3", "5"));
        set("Posts/p2/PostWith", Map.of("a", true));
        list(start(MainActivity.class, null), R.id.recycler_view);
        // p1 has 2 viewers against a number of 2 and is deleted when the feed loads, while p2 has
        // 1 of 3 and stays.
        assertNull(value("Posts/p1"));
        assertNotNull(value("Posts/p2"));
        assertEquals(1, list(start(MainActivity.class, null), R.id.recycler_view).getAdapter().getItemCount());
    }

    @Test
    public void aPostWithoutAnIdShowsEndAndIsKept() {
        signIn("vic@example.com");
        set("Posts/z", Map.of("starCount", 1));
        clickRow(start(MainActivity.class, null), R.id.recycler_view, 0, R.id.pay_viveo);
        assertEquals("end", ShadowToast.getTextOfLatestToast());
        // The post without an id stays stored; the tap only shows the end toast.
        assertNotNull(value("Posts/z"));
    }
}
