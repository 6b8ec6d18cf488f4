package com.google.firebase.firestore;

// Stand-in for Cloud Firestore's DocumentSnapshot: a document's fields, read from the JSON data.

import org.json.JSONObject;

public class DocumentSnapshot {

    private final String id;
    private final JSONObject fields;

    DocumentSnapshot(String id, JSONObject fields) {
        this.id = id;
        this.fields = fields;
    }

    public String getId() {
        return id;
    }

    public boolean exists() {
        return fields != null;
    }

    boolean has(String field) {
        return fields != null && fields.has(field);
    }

    Object get(String field) {
        return fields == null ? null : fields.opt(field);
    }

    /**
     * The field as text; null when missing. A field of another type fails, as Firestore does.
     */
    public String getString(String field) {
        Object value = get(field);
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        if (!(value instanceof String)) {
            throw new RuntimeException("Field '" + field + "' is not a String");
        }
        return (String) value;
    }
}
