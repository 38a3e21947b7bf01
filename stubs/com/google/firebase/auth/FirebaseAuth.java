// Sign-in stand-in for Firebase Authentication, which no registry here serves and which is not
// rebuilt: signInWithEmailAndPassword signs in the user of that email, with a uid derived from the
// email and the part before '@' as the display name. There is no account store behind it.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FirebaseAuth {

    private static final FirebaseAuth instance = new FirebaseAuth();

    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }

    /**
     * The password is ignored and any email signs in. The real FirebaseAuth rejects wrong
     * credentials.
     */
    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        String uid = UUID.nameUUIDFromBytes(email.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        FirebaseUser user = new FirebaseUser(uid, email.split("@")[0]);
        currentUser = user;
        return Tasks.forResult(() -> user);
    }
}
