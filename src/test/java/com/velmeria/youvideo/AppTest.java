/*
 * Base for Robolectric tests. Before each test it signs out, deletes the whole database and idles
 * the main looper. Its static helpers start activities, follow the intent an activity launched,
 * type into fields, click views, rows and dialog buttons, read and write database paths, and make
 * lists lay out. Helpers that trigger work end by idling, so queued main-thread work such as
 * listener callbacks runs before a test checks results.
 */
package com.velmeria.youvideo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

// Starts each test with an empty database and nobody signed in, and drives the app as a user would.
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Sign-out comes first, then the root node is removed and the looper is idled so the removal
     * is processed.
     */
    @Before
    public void reset() {
        FirebaseAuth.getInstance().signOut();
        FirebaseDatabase.getInstance().getReference().removeValue();
        idle();
    }

    static void idle() {
        // Runs every task queued on the main looper at this moment.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume before the looper is idled.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    // Starts the activity that the given one opened last.
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each call yields the following
        // one. The assertion fails if the wrong activity was started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    /**
     * Typing does not idle, because setting text triggers no database work here.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The latest dialog shown by any activity, cast to the androidx AlertDialog.
     */
    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void press(int button) {
        dialog().getButton(button).performClick();
        idle();
    }

    static void chooseItem(int position) {
        // Clicks the list item with a null view and an id equal to its position.
        dialog().getListView().performItemClick(null, position, position);
        idle();
    }

    // Signs out, then signs in through the launcher and LoginActivity; returns the uid.
    static String signIn(String email) {
        FirebaseAuth.getInstance().signOut();
        // MainActivity started with nobody signed in opens LoginActivity, and next then starts
        // that activity.
        LoginActivity login = next(start(MainActivity.class, null), LoginActivity.class);
        type(login, R.id.email, email);
        type(login, R.id.password, "secret");
        click(login, R.id.login_btn);
        // Reaching MainActivity shows that the sign-in and the Users record read both completed.
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /**
     * The keys match Post's fields. postimage and username are derived from the arguments: id p1
     * and publisher u1 give video_p1 and name_u1.
     */
    static Map<String, Object> post(String id, String publisher, String number, String gift) {
        return Map.of("postid", id, "postimage", "video_" + id, "starCount", 0, "number", number, "gift", gift,
                "username", "name_" + publisher, "image_user", "", "publisher", publisher);
    }

    /**
     * The keys match Chat's fields; id m1 gives the text text_m1.
     */
    static Map<String, Object> message(String id, String uid, String groupId) {
        return Map.of("id", id, "uid", uid, "username", "name_" + uid, "image", "", "message_text", "text_" + id,
                "message_image", "", "groupId", groupId);
    }

    /**
     * The one-slot array lets the anonymous listener hand back its result. idle() runs the
     * callback before the return, and the method returns null for a missing node, or if the
     * callback never ran.
     */
    static Object value(String path) {
        Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return value[0];
    }

    /**
     * Writes, then idles so listeners see the new data.
     */
    static void set(String path, Object value) {
        FirebaseDatabase.getInstance().getReference(path).setValue(value);
        idle();
    }

    // Lays the list out, so that its adapter binds the rows.
    static RecyclerView list(Activity activity, int id) {
        RecyclerView recyclerView = activity.findViewById(id);
        // Measures and lays the list out at 1080 by 4000 pixels so rows get view holders; a row
        // outside that area has none, and findViewHolderForAdapterPosition returns null for it.
        recyclerView.measure(0, 0);
        recyclerView.layout(0, 0, 1080, 4000);
        idle();
        return recyclerView;
    }

    static void clickRow(Activity activity, int listId, int position, int viewId) {
        // The row at position must have been laid out for this lookup to find it.
        list(activity, listId).findViewHolderForAdapterPosition(position).itemView.findViewById(viewId).performClick();
        idle();
    }
}
