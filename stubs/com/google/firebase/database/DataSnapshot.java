package com.google.firebase.database;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Firebase Realtime Database: the value of a node of the tree in memory at the time
 * it was read.
 */
public class DataSnapshot {

    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    /**
     * A copy of the data: String, Long, Double, Boolean, HashMap, or ArrayList for a node whose
     * keys are indexes.
     */
    public Object getValue() {
        return plain(value);
    }

    /**
     * The node as an object of that class, its fields filled from its children; null when missing.
     */
    public <T> T getValue(Class<T> type) {
        return value == null ? null : FirebaseDatabase.GSON.fromJson(json(value), type);
    }

    public DataSnapshot child(String key) {
        return new DataSnapshot(key, value instanceof Map ? ((Map<?, ?>) value).get(key) : null);
    }

    public boolean hasChild(String key) {
        return child(key).value != null;
    }

    /**
     * The children in the order of the query that read them, by key otherwise.
     */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> child : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot((String) child.getKey(), child.getValue()));
            }
        }
        return children;
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + key + ", value = " + getValue() + " }";
    }

    /**
     * Firebase's rule: a node whose keys are all indexes, filling at least half of them, is a list.
     * Gives the list's size, or -1 for a node that is not one.
     */
    private static int listSize(Map<?, ?> map) {
        int max = -1;
        for (Object key : map.keySet()) {
            if (!FirebaseDatabase.isIndex((String) key)) {
                return -1;
            }
            max = Math.max(max, Integer.parseInt((String) key));
        }
        return max < 2 * map.size() ? max + 1 : -1;
    }

    private static Object plain(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<?, ?> map = (Map<?, ?>) node;
        int size = listSize(map);
        if (size >= 0) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                list.add(plain(map.get(String.valueOf(i))));
            }
            return list;
        }
        Map<String, Object> copy = new HashMap<>();
        for (Map.Entry<?, ?> child : map.entrySet()) {
            copy.put((String) child.getKey(), plain(child.getValue()));
        }
        return copy;
    }

    private static JsonElement json(Object node) {
        if (node == null) {
            return JsonNull.INSTANCE;
        }
        if (node instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) node;
            int size = listSize(map);
            if (size >= 0) {
                JsonArray array = new JsonArray();
                for (int i = 0; i < size; i++) {
                    array.add(json(map.get(String.valueOf(i))));
                }
                return array;
            }
            JsonObject object = new JsonObject();
            for (Map.Entry<?, ?> child : map.entrySet()) {
                object.add((String) child.getKey(), json(child.getValue()));
            }
            return object;
        }
        if (node instanceof String) {
            return new JsonPrimitive((String) node);
        }
        if (node instanceof Boolean) {
            return new JsonPrimitive((Boolean) node);
        }
        return new JsonPrimitive((Number) node);
    }
}
