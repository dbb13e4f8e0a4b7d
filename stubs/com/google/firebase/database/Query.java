// Stands in for Firebase Realtime Database's Query: ordering and child listeners over the
// in-process tree that FirebaseDatabase keeps in place of the server.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class Query {
    final FirebaseDatabase database;
    final List<String> path;
    private final String orderBy;

    Query(FirebaseDatabase database, List<String> path, String orderBy) {
        this.database = database;
        this.path = path;
        this.orderBy = orderBy;
    }

    public Query orderByChild(String child) {
        return new Query(database, path, child);
    }

    /** Reports each existing child at once, then every later change of a direct child. */
    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        Registration registration = new Registration(listener);
        synchronized (database) {
            Map<String, Object> children = children(database.root());
            String previous = null;
            for (String key : sortedKeys(children)) {
                // The existing children are reported here before the call returns, where Firebase
                // delivers them later on the main thread.
                listener.onChildAdded(new DataSnapshot(key, children.get(key)), previous);
                previous = key;
            }
            database.register(registration);
        }
        return listener;
    }

    /** Drops one registration of listener made through a query with this location and order. */
    public void removeEventListener(ChildEventListener listener) {
        database.unregister(this, listener);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> asMap(Object value) {
        return value instanceof Map ? (Map<String, Object>) value : null;
    }

    private Map<String, Object> children(Map<String, Object> root) {
        Map<String, Object> node = root;
        for (String key : path) {
            node = node == null ? null : asMap(node.get(key));
        }
        return node == null ? new TreeMap<String, Object>() : node;
    }

    /** Key order, or with orderByChild the child's value (nulls, booleans, numbers, text, maps) then key. */
    private List<String> sortedKeys(final Map<String, Object> children) {
        // Keys sort as plain strings here, where Firebase puts keys that read as 32-bit integers
        // first, in numeric order.
        List<String> keys = new ArrayList<>(children.keySet());
        if (orderBy != null) {
            Collections.sort(keys, new Comparator<String>() {
                @Override
                public int compare(String a, String b) {
                    int order = compareValues(childValue(children.get(a)), childValue(children.get(b)));
                    return order != 0 ? order : a.compareTo(b);
                }
            });
        }
        return keys;
    }

    private Object childValue(Object node) {
        Map<String, Object> map = asMap(node);
        return map == null ? null : map.get(orderBy);
    }

    private static int rank(Object value) {
        if (value == null) return 0;
        if (value instanceof Boolean) return 1;
        if (value instanceof Number) return 2;
        if (value instanceof String) return 3;
        return 4;
    }

    private static int compareValues(Object a, Object b) {
        int order = Integer.compare(rank(a), rank(b));
        if (order != 0) return order;
        if (a instanceof Boolean) return ((Boolean) a).compareTo((Boolean) b);
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof String) return ((String) a).compareTo((String) b);
        return 0;
    }

    /** One listener at this query's location. */
    class Registration {
        private final ChildEventListener listener;

        Registration(ChildEventListener listener) {
            this.listener = listener;
        }

        boolean matches(Query query, ChildEventListener other) {
            return listener == other && path.equals(query.path) && Objects.equals(orderBy, query.orderBy);
        }

        /**
         * onChildMoved is never called here, not even when a change shifts a child's place in the
         * orderByChild order, which Firebase reports as a move.
         */
        void dispatch(Map<String, Object> rootBefore, Map<String, Object> rootAfter) {
            Map<String, Object> before = children(rootBefore);
            Map<String, Object> after = children(rootAfter);
            for (Map.Entry<String, Object> child : before.entrySet()) {
                if (!after.containsKey(child.getKey())) {
                    listener.onChildRemoved(new DataSnapshot(child.getKey(), child.getValue()));
                }
            }
            String previous = null;
            for (String key : sortedKeys(after)) {
                DataSnapshot snapshot = new DataSnapshot(key, after.get(key));
                if (!before.containsKey(key)) {
                    listener.onChildAdded(snapshot, previous);
                } else if (!before.get(key).equals(after.get(key))) {
                    listener.onChildChanged(snapshot, previous);
                }
                previous = key;
            }
        }
    }
}
