// Stand-in for the Firebase Realtime Database client (see FirebaseDatabase).
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DatabaseReference extends Query {

    private static long lastPushId;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path, null);
    }

    public DatabaseReference child(String pathString) {
        List<String> child = new ArrayList<>(path);
        for (String key : pathString.split("/")) {
            if (!key.isEmpty()) {
                child.add(key);
            }
        }
        return new DatabaseReference(database, child);
    }

    // A new unique key that sorts after every key pushed before it.
    public DatabaseReference push() {
        lastPushId = Math.max(lastPushId + 1, System.currentTimeMillis() * 1000);
        // Keys are a dash and 19 digits, not the real client's 20-character ids made of a
        // timestamp and random characters; both sort in push order.
        return child(String.format("-%019d", lastPushId));
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    public Task<Void> setValue(Object value) {
        write(path, value);
        // The returned task is already complete, whereas the real client's task completes once the
        // server confirms the write.
        return Tasks.forResult(null);
    }

    public Task<Void> updateChildren(Map<String, Object> update) {
        for (Map.Entry<String, Object> entry : update.entrySet()) {
            write(child(entry.getKey()).path, entry.getValue());
        }
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    @SuppressWarnings("unchecked")
    private void write(List<String> at, Object value) {
        Object stored = DataSnapshot.copy(value);
        if (at.isEmpty()) {
            database.root.clear();
            if (stored instanceof Map) {
                database.root.putAll((Map<String, Object>) stored);
            }
        } else {
            List<Map<String, Object>> parents = new ArrayList<>(Arrays.asList(database.root));
            for (String key : at.subList(0, at.size() - 1)) {
                Map<String, Object> parent = parents.get(parents.size() - 1);
                if (!(parent.get(key) instanceof Map)) {
                    parent.put(key, new TreeMap<String, Object>());
                }
                parents.add((Map<String, Object>) parent.get(key));
            }
            if (stored == null) {
                parents.get(parents.size() - 1).remove(at.get(at.size() - 1));
                // Like the real database, keep no empty parents.
                for (int i = parents.size() - 1; i > 0 && parents.get(i).isEmpty(); i--) {
                    parents.get(i - 1).remove(at.get(i - 1));
                }
            } else {
                parents.get(parents.size() - 1).put(at.get(at.size() - 1), stored);
            }
        }
        database.changed(at);
    }
}
