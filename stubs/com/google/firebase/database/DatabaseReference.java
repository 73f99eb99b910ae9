/*
 * Replacement for Firebase Realtime Database's DatabaseReference: a path in the in-memory tree of
 * FirebaseDatabase. Writes complete through Google's own Task from play-services-tasks.
 */
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashMap;
import java.util.Map;

public class DatabaseReference {

    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, FirebaseDatabase.path(path + "/" + pathString));
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addListener(path, listener);
        return listener;
    }

    /** Writes every slash-separated path of the map, relative to this node, in one go. */
    public Task<Void> updateChildren(Map<String, Object> update) {
        Map<String, Object> values = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : update.entrySet()) {
            values.put(FirebaseDatabase.path(path + "/" + entry.getKey()), entry.getValue());
        }
        if (!database.write(values)) {
            return Tasks.forException(new Exception("Permission denied"));
        }
        return Tasks.forResult(null);
    }
}
