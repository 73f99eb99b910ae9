/*
 * Replacement for Firebase Realtime Database's DataSnapshot: a copy of one node's value taken when
 * it was made. A node with children is a Map of them; a missing node has the value null.
 */
package com.google.firebase.database;

public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = FirebaseDatabase.copy(value);
    }

    public DataSnapshot child(String path) {
        return new DataSnapshot(FirebaseDatabase.get(value, path));
    }

    public Object getValue() {
        return value;
    }
}
