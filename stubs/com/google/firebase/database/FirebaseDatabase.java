// Stand-in for the Firebase Realtime Database client, which no registry here serves: one
// in-memory tree for the whole process, with only the members that the app calls.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static final FirebaseDatabase instance = new FirebaseDatabase();

    final Map<String, Object> root = new TreeMap<>();
    final List<Query> listeners = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<>());
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    // Listeners are called later on the main thread, as the real client does.
    void deliver(Query query, ValueEventListener listener) {
        main.post(() -> listener.onDataChange(query.snapshot()));
    }

    // Fires each listener whose path is at, under or above the written path.
    void changed(List<String> path) {
        for (Query query : new ArrayList<>(listeners)) {
            int common = Math.min(query.path.size(), path.size());
            // This fires even when the data is unchanged, whereas the real client raises no event
            // then.
            if (query.path.subList(0, common).equals(path.subList(0, common))) {
                deliver(query, query.listener);
            }
        }
    }
}
