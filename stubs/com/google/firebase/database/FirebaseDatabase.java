/*
 * Replacement for Firebase Realtime Database, a server that can't be had here: one tree of values
 * kept in memory for the life of the process. Nodes are Maps of their children; a node left with
 * no children is removed, as in Firebase. Listeners stay attached and are told after each change
 * under their node. The security rules are one setting: the system property
 * "firebase.database.denyWrite", a path under which every write is refused.
 */
package com.google.firebase.database;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static final FirebaseDatabase instance = new FirebaseDatabase();

    private final Map<String, Object> root = new TreeMap<>();
    private final List<Map.Entry<String, ValueEventListener>> listeners = new ArrayList<>();

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    static List<String> keys(String path) {
        List<String> keys = new ArrayList<>(Arrays.asList(path.split("/")));
        keys.removeIf(String::isEmpty);
        return keys;
    }

    static String path(String path) {
        return String.join("/", keys(path));
    }

    static Object get(Object node, String path) {
        for (String key : keys(path)) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    static Object copy(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        Map<String, Object> copy = new TreeMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            copy.put(entry.getKey().toString(), copy(entry.getValue()));
        }
        return copy;
    }

    static boolean isUnder(String path, String parent) {
        return parent.isEmpty() || path.equals(parent) || path.startsWith(parent + "/");
    }

    void addListener(String path, ValueEventListener listener) {
        listeners.add(new AbstractMap.SimpleEntry<>(path, listener));
        listener.onDataChange(new DataSnapshot(get(root, path)));
    }

    /** Writes every path to its value (null removes it) and then tells the listeners. */
    boolean write(Map<String, Object> values) {
        String denied = System.getProperty("firebase.database.denyWrite");
        for (String path : values.keySet()) {
            if (denied != null && isUnder(path, path(denied))) {
                return false;
            }
        }
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            set(root, keys(entry.getKey()), entry.getValue());
        }
        notifyListeners(values.keySet());
        return true;
    }

    private static void set(Map<String, Object> node, List<String> keys, Object value) {
        String key = keys.get(0);
        if (keys.size() == 1) {
            if (value == null) {
                node.remove(key);
            } else {
                node.put(key, copy(value));
            }
            return;
        }
        Object child = node.get(key);
        if (!(child instanceof Map)) {
            if (value == null) {
                return;
            }
            child = new TreeMap<String, Object>();
            node.put(key, child);
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> children = (Map<String, Object>) child;
        set(children, keys.subList(1, keys.size()), value);
        if (children.isEmpty()) {
            node.remove(key);
        }
    }

    private void notifyListeners(Collection<String> changed) {
        for (Map.Entry<String, ValueEventListener> listener : new ArrayList<>(listeners)) {
            for (String path : changed) {
                if (isUnder(path, listener.getKey()) || isUnder(listener.getKey(), path)) {
                    listener.getValue().onDataChange(new DataSnapshot(get(root, listener.getKey())));
                    break;
                }
            }
        }
    }
}
