/*
 * A Robolectric test that reports a chat message and a feed post, checks the records stored under
 * Report for the signed-in user, then deletes one of them from the report list.
 */
package com.velmeria.youvideo;

import static org.junit.Assert.assertEquals;


import org.junit.Test;

import java.util.Map;

public class ReportTest extends AppTest {

    @Test
    public void reportsOnAMessageAndAPostAreListedAndDeleted() {
        String uid = signIn("rita@example.com");
        set("Group/g1", Map.of("id", "g1", "name", "Cats", "tim", 0, "Message", Map.of("m1", message("m1", "other", "g1"))));
        ChatActivity chat = GroupTest.openChat("g1");
        clickRow(chat, R.id.recycler_chat, 0, R.id.report);
        Report_Chat_Activity report = next(chat, Report_Chat_Activity.class);
        assertEquals("text_m1", text(report, R.id.message));
        type(report, R.id.another, "rude");
        click(report, R.id.send_btn);

        set("Posts/p1", post("p1", "pub", "10", "1"));
        MainActivity main = start(MainActivity.class, null);
        clickRow(main, R.id.recycler_view, 0, R.id.help);
        click(next(main, Report_Chat_Activity.class), R.id.send_btn);

        // The message report keeps the typed reason and Comment as its kind, while the post report
        // below has an empty reason and Posts; both default to Spam.
        assertEquals(Map.of("id", "m1", "username", "name_other", "message", "text_m1", "type", "Spam",
                "nameReport", "Comment", "another", "rude"), value("Report/" + uid + "/m1"));
        assertEquals(Map.of("id", "p1", "username", "Posts", "message", "video_p1", "type", "Spam",
                "nameReport", "Posts", "another", ""), value("Report/" + uid + "/p1"));
        assertEquals(2, list(report, R.id.recycler_view).getAdapter().getItemCount());

        // Row 0 is m1, because stored keys stay sorted and m1 comes before p1, so p1 is the report
        // that remains.
        clickRow(report, R.id.recycler_view, 0, R.id.sil);
        assertEquals(1, list(report, R.id.recycler_view).getAdapter().getItemCount());
        assertEquals("Posts", ((Map<?, ?>) value("Report/" + uid + "/p1")).get("nameReport"));
    }
}
