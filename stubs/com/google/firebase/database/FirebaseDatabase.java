// Stands in for Firebase Realtime Database and its server, which can't be had here: one
// in-process tree of data shared by every reference, with the child listeners watching it.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static final FirebaseDatabase instance = new FirebaseDatabase();

    /** The server's data: nested maps by child key, leaves are plain values. Never changed in place. */
    private Map<String, Object> root = new TreeMap<>();
    private final List<Query.Registration> registrations = new ArrayList<>();

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<String>());
    }

    synchronized Map<String, Object> root() {
        return root;
    }

    synchronized void register(Query.Registration registration) {
        registrations.add(registration);
    }

    synchronized void unregister(Query query, ChildEventListener listener) {
        for (Query.Registration registration : registrations) {
            if (registration.matches(query, listener)) {
                registrations.remove(registration);
                return;
            }
        }
    }

    /** Stores value (null removes) at path and tells each listener what changed below it. */
    synchronized void write(List<String> path, Object value) {
        Map<String, Object> before = root;
        Map<String, Object> after = path.isEmpty() ? Query.asMap(value) : with(before, path, 0, value);
        root = after == null ? new TreeMap<String, Object>() : after;
        // Listeners run here on the writing thread, inside the write and under the lock, where
        // Firebase delivers callbacks on the main thread.
        for (Query.Registration registration : new ArrayList<>(registrations)) {
            registration.dispatch(before, root);
        }
    }

    /** A copy of node with value at path; a map left empty becomes null, so empty parents go too. */
    private static Map<String, Object> with(Map<String, Object> node, List<String> path, int depth, Object value) {
        Map<String, Object> copy = node == null ? new TreeMap<String, Object>() : new TreeMap<>(node);
        String key = path.get(depth);
        Object child = depth + 1 == path.size() ? value : with(Query.asMap(copy.get(key)), path, depth + 1, value);
        if (child == null) {
            copy.remove(key);
        } else {
            copy.put(key, child);
        }
        return copy.isEmpty() ? null : copy;
    }
}
