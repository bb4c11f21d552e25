// Stand-in for Firebase Realtime Database: instead of a server, it serves the read-only JSON tree
// in database.json, a class-path resource next to this class. The tree is parsed once, with
// org.json, into unmodifiable Maps (object key order kept), Lists and String / Long / Double /
// Boolean leaves. JSON nulls and empty objects or arrays count as absent, as no data is stored there.
package com.google.firebase.database;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {

    private static final String RESOURCE = "database.json";

    private static FirebaseDatabase instance;

    /** The whole tree, or null when it is empty or could not be read. */
    final Object root;
    /** Why the tree could not be read, or null. Listeners then get onCancelled. */
    final String loadError;

    private FirebaseDatabase(Object root, String loadError) {
        this.root = root;
        this.loadError = loadError;
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            Object root = null;
            String error = null;
            try (InputStream in = FirebaseDatabase.class.getResourceAsStream(RESOURCE)) {
                if (in == null) {
                    error = RESOURCE + " is not on the class path";
                } else {
                    String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                    root = toTree(new JSONTokener(text).nextValue());
                }
            } catch (IOException | JSONException e) {
                error = "Cannot read " + RESOURCE + ": " + e.getMessage();
            }
            instance = new FirebaseDatabase(root, error);
        }
        return instance;
    }

    /** A reference to the node at a "/"-separated path from the root. */
    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, new ArrayList<>()).child(path);
    }

    private static Object toTree(Object json) {
        if (json instanceof JSONObject object) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object value = toTree(object.opt(key));
                if (value != null) map.put(key, value);
            }
            return map.isEmpty() ? null : Collections.unmodifiableMap(map);
        }
        if (json instanceof JSONArray array) {
            List<Object> list = new ArrayList<>();
            boolean empty = true;
            for (int i = 0; i < array.length(); i++) {
                Object value = toTree(array.opt(i));
                list.add(value);
                empty &= value == null;
            }
            return empty ? null : Collections.unmodifiableList(list);
        }
        if (json instanceof Integer || json instanceof Long) return ((Number) json).longValue();
        if (json instanceof Number number) return number.doubleValue();
        if (json instanceof String || json instanceof Boolean) return json;
        return null; // JSONObject.NULL
    }
}
