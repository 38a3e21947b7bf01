/*
 * End-to-end group scenarios built on AppTest: creating a group with a bought code, members
 * chatting while the owner clears messages, and the owner's ban hiding the group from a member
 * until it is cancelled. The tests switch users with signIn and reopen screens, so each check
 * reads fresh data. Groups are stored under the owner's uid, which is also the code. Purchases are
 * reported by calling onPurchasesUpdated directly with a hand-built Purchase.
 */
package com.velmeria.youvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import org.junit.Test;

import java.util.List;
import java.util.Map;

public class GroupTest extends AppTest {

    /**
     * No group_image extra is passed, so the image view keeps its placeholder.
     */
    static ChatActivity openChat(String groupId) {
        return start(ChatActivity.class, new Intent().putExtra("groupId", groupId).putExtra("group_name", "Cats"));
    }

    /**
     * Counts the rows in the groups list, which uses the id recycler_chat on Add_gurop_Activity.
     */
    static int rows(Add_gurop_Activity groups) {
        return list(groups, R.id.recycler_chat).getAdapter().getItemCount();
    }

    @Test
    public void aGroupIsCreatedWithTheCodeThatIsBought() throws Exception {
        String uid = signIn("owner@example.com");
        MainActivity main = start(MainActivity.class, null);
        click(main, R.id.group_btn);
        Add_gurop_Activity groups = next(main, Add_gurop_Activity.class);
        type(groups, R.id.name_group, "Cats");
        type(groups, R.id.code_group, "wrong");
        click(groups, R.id.create_btn);
        // A wrong code empties the field and writes nothing under Group.
        assertEquals("", text(groups, R.id.code_group));
        assertNull(value("Group"));

        // The dialog's negative button is expected to open the payment screen.
        press(DialogInterface.BUTTON_NEGATIVE);
        Pay_Gurop_Activity pay = next(groups, Pay_Gurop_Activity.class);
        click(pay, R.id.purchase_btn);
        // Connecting to billing alone reveals no code; the code view stays hidden until a purchase
        // is reported.
        assertEquals(View.GONE, pay.findViewById(R.id.code).getVisibility());
        // The purchase result goes straight to the listener, and the test expects it to be treated
        // as purchased.
        pay.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                List.of(new Purchase("{\"purchaseState\":1,\"purchaseToken\":\"token\"}", "")));
        assertEquals(pay.getString(R.string.your_code, uid), text(pay, R.id.code));

        // The bought code is the owner's uid; typing it into the groups screen, still open,
        // creates Group/<uid>.
        type(groups, R.id.code_group, uid);
        click(groups, R.id.create_btn);
        assertEquals("Cats", value("Group/" + uid + "/name"));
        assertEquals("Cats", text(next(groups, ChatActivity.class), R.id.group_name));
    }

    @Test
    public void membersSendMessagesAndTheOwnerClearsThem() {
        String owner = signIn("owner@example.com");
        set("Group/" + owner, Map.of("id", owner, "name", "Cats", "tim", 0));
        String member = signIn("member@example.com");
        Add_gurop_Activity groups = start(Add_gurop_Activity.class, null);
        // Clicking the first group row's image opens that group's chat.
        clickRow(groups, R.id.recycler_chat, 0, R.id.image_group);
        ChatActivity chat = next(groups, ChatActivity.class);
        type(chat, R.id.message_text, "hello");
        click(chat, R.id.send_btn);
        // The blank message must be ignored, leaving exactly one row.
        type(chat, R.id.message_text, " ");
        click(chat, R.id.send_btn);
        assertEquals(1, list(chat, R.id.recycler_chat).getAdapter().getItemCount());
        // Message holds a single child, so the first value is the message just sent.
        Map<?, ?> sent = (Map<?, ?>) ((Map<?, ?>) value("Group/" + owner + "/Message")).values().iterator().next();
        assertEquals(member, sent.get("uid"));
        assertEquals("hello", sent.get("message_text"));

        signIn("owner@example.com");
        chat = openChat(owner);
        clickRow(chat, R.id.recycler_chat, 0, R.id.report);
        // The neutral button of the owner's report dialog is expected to clear every message.
        press(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(0, list(chat, R.id.recycler_chat).getAdapter().getItemCount());
    }

    @Test
    public void theOwnersBanHidesTheGroupUntilCancelled() {
        String owner = signIn("owner@example.com");
        String member = signIn("member@example.com");
        set("Group/" + owner, Map.of("id", owner, "name", "Cats", "tim", 0, "Message", Map.of("m1", message("m1", member, owner))));

        signIn("owner@example.com");
        ChatActivity chat = openChat(owner);
        clickRow(chat, R.id.recycler_chat, 0, R.id.report);
        // The positive button is expected to ban the sender, adding one row to the owner's block
        // list.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, list(chat, R.id.recycler_block).getAdapter().getItemCount());

        signIn("member@example.com");
        // The banned member sees no groups.
        assertEquals(0, rows(start(Add_gurop_Activity.class, null)));

        signIn("owner@example.com");
        // Cancelling the only ban removes the whole user_blok node, and the group shows again for
        // the member.
        clickRow(openChat(owner), R.id.recycler_block, 0, R.id.cancel);
        assertNull(value("Group/" + owner + "/user_blok"));
        signIn("member@example.com");
        assertEquals(1, rows(start(Add_gurop_Activity.class, null)));
    }
}
