package com.google.firebase.database;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Stand-in for Firebase Realtime Database: a path of the tree in memory, optionally ordered by a
 * child with orderByChild, then narrowed with equalTo and limitToLast.
 */
public class Query {

    /**
     * The equalTo of a query that has none, so that equalTo(null) still matches missing children.
     */
    static final Object ANY = new Object();

    final FirebaseDatabase database;
    final List<String> path;
    private final String orderBy;
    private final Object equalTo;
    private final int limit;

    Query(FirebaseDatabase database, List<String> path, String orderBy, Object equalTo, int limit) {
        this.database = database;
        this.path = path;
        this.orderBy = orderBy;
        this.equalTo = equalTo;
        this.limit = limit;
    }

    public Query orderByChild(String key) {
        return new Query(database, path, key, equalTo, limit);
    }

    public Query equalTo(String value) {
        return new Query(database, path, orderBy, value, limit);
    }

    public Query limitToLast(int limit) {
        return new Query(database, path, orderBy, equalTo, limit);
    }

    public void addValueEventListener(ValueEventListener listener) {
        database.listen(this, listener, true);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.listen(this, listener, false);
    }

    public void addChildEventListener(ChildEventListener listener) {
        database.listen(this, listener, true);
    }

    public void removeEventListener(ValueEventListener listener) {
        database.unlisten(path, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        database.unlisten(path, listener);
    }

    /**
     * The node as this query shows it: after orderByChild, its children whose child equals
     * equalTo, in ascending order of that child (ties by key), the last limitToLast of them.
     */
    @SuppressWarnings("unchecked")
    Object view(Object node) {
        if (orderBy == null || !(node instanceof Map)) {
            return node;
        }
        List<Map.Entry<String, Object>> children = new ArrayList<>();
        for (Map.Entry<String, Object> child : ((Map<String, Object>) node).entrySet()) {
            if (equalTo == ANY || Objects.equals(equalTo, orderValue(child))) {
                children.add(child);
            }
        }
        children.sort((a, b) -> {
            int order = compare(orderValue(a), orderValue(b));
            return order != 0 ? order : FirebaseDatabase.KEYS.compare(a.getKey(), b.getKey());
        });
        Map<String, Object> view = new LinkedHashMap<>();
        for (Map.Entry<String, Object> child : children.subList(Math.max(0, children.size() - limit), children.size())) {
            view.put(child.getKey(), child.getValue());
        }
        return view.isEmpty() ? null : view;
    }

    private Object orderValue(Map.Entry<String, Object> child) {
        return child.getValue() instanceof Map ? ((Map<?, ?>) child.getValue()).get(orderBy) : null;
    }

    /**
     * Missing values first, then booleans, numbers, strings and objects.
     */
    private static int compare(Object a, Object b) {
        int order = Integer.compare(rank(a), rank(b));
        if (order != 0) {
            return order;
        }
        if (a instanceof Boolean) {
            return ((Boolean) a).compareTo((Boolean) b);
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof String) {
            return ((String) a).compareTo((String) b);
        }
        return 0;
    }

    private static int rank(Object value) {
        if (value == null) {
            return 0;
        }
        if (value instanceof Boolean) {
            return 1;
        }
        if (value instanceof Number) {
            return 2;
        }
        return value instanceof String ? 3 : 4;
    }
}
