package com.google.firebase.database;

import android.net.Uri;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * Stand-in for Firebase Realtime Database: one tree in memory for the whole process, for any URL.
 * Inner nodes are maps sorted by key, leaves are String, Long, Double or Boolean, and a list is
 * kept as a map with the keys "0", "1"... A write never changes a map in place: it copies the maps
 * on its path, so every listener's old view can be compared with the new one. Listeners are told
 * at once, on the calling thread; the events of a write made inside a listener wait until the
 * events already under way are delivered, so every listener gets them in order.
 */
public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    /**
     * Keys that are whole numbers come first, in numeric order, then the others as text.
     */
    static final Comparator<String> KEYS = (a, b) -> {
        if (isIndex(a) && isIndex(b)) {
            return Integer.compare(Integer.parseInt(a), Integer.parseInt(b));
        }
        if (isIndex(a) != isIndex(b)) {
            return isIndex(a) ? -1 : 1;
        }
        return a.compareTo(b);
    };

    /**
     * Objects are stored as their fields, skipping those marked @Exclude on the field or on its
     * getter.
     */
    static final Gson GSON = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes field) {
            if (field.getAnnotation(Exclude.class) != null) {
                return true;
            }
            String name = field.getName();
            String property = Character.toUpperCase(name.charAt(0)) + name.substring(1);
            for (String prefix : new String[] {"get", "is"}) {
                try {
                    if (field.getDeclaringClass().getMethod(prefix + property).isAnnotationPresent(Exclude.class)) {
                        return true;
                    }
                } catch (NoSuchMethodException e) {
                    // No getter with that name
                }
            }
            return false;
        }

        @Override
        public boolean shouldSkipClass(Class<?> type) {
            return false;
        }
    }).create();

    private Object root;
    private final List<Registration> registrations = new ArrayList<>();
    private final ArrayDeque<Runnable> events = new ArrayDeque<>();
    private boolean delivering;
    private long lastPushTime;

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReferenceFromUrl(String url) {
        return new DatabaseReference(this, Uri.parse(url).getPathSegments());
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.<String>emptyList());
    }

    static boolean isIndex(String key) {
        return key.matches("0|[1-9][0-9]{0,8}");
    }

    /**
     * The time in microseconds, never the same twice, so the keys sort in creation order.
     */
    String pushKey() {
        lastPushTime = Math.max(System.currentTimeMillis() * 1000, lastPushTime + 1);
        return "-" + lastPushTime;
    }

    /**
     * Writes every value at its path (null deletes) and tells the listeners whose view changed.
     */
    void write(Map<List<String>, Object> changes) {
        Object newRoot = root;
        for (Map.Entry<List<String>, Object> change : changes.entrySet()) {
            Object value = change.getValue() == null ? null : toTree(GSON.toJsonTree(change.getValue()));
            newRoot = put(newRoot, change.getKey(), 0, value);
        }
        Object oldRoot = root;
        root = newRoot;
        for (Registration registration : registrations) {
            Object before = get(oldRoot, registration.query.path);
            Object after = get(newRoot, registration.query.path);
            if (before != after) {
                queue(registration, registration.query.view(before), registration.query.view(after), false);
            }
        }
        deliver();
    }

    /**
     * A lasting listener stays registered; either kind is first called with the current view.
     */
    void listen(Query query, Object listener, boolean lasting) {
        Registration registration = new Registration(query, listener);
        if (lasting) {
            registrations.add(registration);
        }
        queue(registration, null, query.view(get(root, query.path)), true);
        deliver();
    }

    /**
     * Removes the listener from every registration at that path, whatever reference made it.
     */
    void unlisten(List<String> path, Object listener) {
        for (Registration registration : new ArrayList<>(registrations)) {
            if (registration.listener == listener && registration.query.path.equals(path)) {
                registration.active = false;
                registrations.remove(registration);
            }
        }
    }

    private void queue(final Registration registration, Object before, final Object after, boolean first) {
        final String key = registration.query.path.isEmpty() ? null
                : registration.query.path.get(registration.query.path.size() - 1);
        if (registration.listener instanceof ValueEventListener) {
            final ValueEventListener listener = (ValueEventListener) registration.listener;
            if (first || !Objects.equals(before, after)) {
                events.add(() -> {
                    if (registration.active) {
                        listener.onDataChange(new DataSnapshot(key, after));
                    }
                });
            }
            return;
        }
        final ChildEventListener listener = (ChildEventListener) registration.listener;
        Map<String, Object> oldChildren = children(before);
        Map<String, Object> newChildren = children(after);
        for (final Map.Entry<String, Object> child : oldChildren.entrySet()) {
            if (!newChildren.containsKey(child.getKey())) {
                // A removed child's snapshot holds its old value
                events.add(() -> {
                    if (registration.active) {
                        listener.onChildRemoved(new DataSnapshot(child.getKey(), child.getValue()));
                    }
                });
            }
        }
        String previous = null;
        for (final Map.Entry<String, Object> child : newChildren.entrySet()) {
            final String previousKey = previous;
            final DataSnapshot snapshot = new DataSnapshot(child.getKey(), child.getValue());
            if (!oldChildren.containsKey(child.getKey())) {
                events.add(() -> {
                    if (registration.active) {
                        listener.onChildAdded(snapshot, previousKey);
                    }
                });
            } else if (!child.getValue().equals(oldChildren.get(child.getKey()))) {
                events.add(() -> {
                    if (registration.active) {
                        listener.onChildChanged(snapshot, previousKey);
                    }
                });
            }
            previous = child.getKey();
        }
    }

    private void deliver() {
        if (delivering) {
            return;
        }
        delivering = true;
        try {
            while (!events.isEmpty()) {
                events.poll().run();
            }
        } finally {
            // Events left by a listener that threw are dropped, not delivered late
            events.clear();
            delivering = false;
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> children(Object node) {
        return node instanceof Map ? (Map<String, Object>) node : Collections.<String, Object>emptyMap();
    }

    private static Object get(Object node, List<String> path) {
        for (String key : path) {
            node = children(node).get(key);
        }
        return node;
    }

    /**
     * A copy of node with value at path; a map left without children is removed.
     */
    private static Object put(Object node, List<String> path, int depth, Object value) {
        if (depth == path.size()) {
            return value;
        }
        Map<String, Object> copy = new TreeMap<>(KEYS);
        copy.putAll(children(node));
        String key = path.get(depth);
        Object child = put(copy.get(key), path, depth + 1, value);
        if (child == null) {
            copy.remove(key);
        } else {
            copy.put(key, child);
        }
        return copy.isEmpty() ? null : copy;
    }

    /**
     * Whole numbers become Long, arrays maps keyed by index; nulls and empty objects are dropped.
     */
    private static Object toTree(JsonElement json) {
        if (json.isJsonPrimitive()) {
            JsonPrimitive primitive = json.getAsJsonPrimitive();
            if (primitive.isBoolean()) {
                return primitive.getAsBoolean();
            }
            if (primitive.isString()) {
                return primitive.getAsString();
            }
            double number = primitive.getAsDouble();
            return number == Math.rint(number) ? (Object) primitive.getAsLong() : (Object) number;
        }
        Map<String, Object> map = new TreeMap<>(KEYS);
        if (json.isJsonArray()) {
            for (int i = 0; i < json.getAsJsonArray().size(); i++) {
                Object child = toTree(json.getAsJsonArray().get(i));
                if (child != null) {
                    map.put(String.valueOf(i), child);
                }
            }
        } else if (json.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
                Object child = toTree(entry.getValue());
                if (child != null) {
                    map.put(entry.getKey(), child);
                }
            }
        }
        return map.isEmpty() ? null : map;
    }

    private static class Registration {
        final Query query;
        final Object listener;
        boolean active = true;

        Registration(Query query, Object listener) {
            this.query = query;
            this.listener = listener;
        }
    }
}
