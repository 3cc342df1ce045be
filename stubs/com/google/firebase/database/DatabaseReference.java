package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Firebase Realtime Database: a path of the tree in memory, where values are written.
 */
public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path, null, ANY, Integer.MAX_VALUE);
    }

    public DatabaseReference child(String key) {
        List<String> childPath = new ArrayList<>(path);
        childPath.add(key);
        return new DatabaseReference(database, childPath);
    }

    /**
     * A child under a new unique key that sorts after the keys pushed before it.
     */
    public DatabaseReference push() {
        return child(database.pushKey());
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    public DatabaseReference getRoot() {
        return new DatabaseReference(database, Collections.<String>emptyList());
    }

    /**
     * Stores the value as its data (an object as its fields); null deletes the node.
     */
    public void setValue(Object value) {
        database.write(Collections.singletonMap(path, value));
    }

    public void removeValue() {
        setValue(null);
    }

    /**
     * Writes each child in one change, leaving the other children as they are.
     */
    public void updateChildren(Map<String, Object> children) {
        Map<List<String>, Object> changes = new LinkedHashMap<>();
        for (Map.Entry<String, Object> child : children.entrySet()) {
            changes.put(child(child.getKey()).path, child.getValue());
        }
        database.write(changes);
    }
}
