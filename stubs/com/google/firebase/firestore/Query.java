package com.google.firebase.firestore;

// Stand-in for Cloud Firestore's Query: each step narrows, orders or limits the documents of
// its collection, and get() answers with what is left.

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Query {

    public enum Direction {
        ASCENDING, DESCENDING
    }

    final FirebaseFirestore firestore;
    final String collection;
    private final List<java.util.function.Predicate<DocumentSnapshot>> filters = new ArrayList<>();
    private String orderField;
    private Direction direction = Direction.ASCENDING;
    private long limit = Long.MAX_VALUE;

    Query(FirebaseFirestore firestore, String collection) {
        this.firestore = firestore;
        this.collection = collection;
    }

    /**
     * Firestore's query methods each return a new Query and let successive orderBy calls add
     * orderings; this stub changes and returns the same object, so a later orderBy or limit
     * replaces the earlier one.
     */
    public Query orderBy(String field, Direction direction) {
        this.orderField = field;
        this.direction = direction;
        return this;
    }

    public Query whereGreaterThanOrEqualTo(String field, Object value) {
        filters.add(document -> document.has(field) && compare(document.get(field), value) >= 0);
        return this;
    }

    public Query limit(long limit) {
        this.limit = limit;
        return this;
    }

    public Task<QuerySnapshot> get() {
        List<DocumentSnapshot> found = new ArrayList<>();
        for (DocumentSnapshot document : firestore.documents(collection)) {
            boolean keep = true;
            for (java.util.function.Predicate<DocumentSnapshot> filter : filters) {
                keep &= filter.test(document);
            }
            if (keep) {
                found.add(document);
            }
        }
        if (orderField != null) {
            found.removeIf(document -> !document.has(orderField));
            Collections.sort(found, (a, b) -> compare(a.get(orderField), b.get(orderField)));
            if (direction == Direction.DESCENDING) {
                Collections.reverse(found);
            }
        }
        return firestore.answer(new QuerySnapshot(found.subList(0, (int) Math.min(limit, found.size()))));
    }

    /**
     * Numbers by value, anything else by its text.
     */
    private static int compare(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return String.valueOf(a).compareTo(String.valueOf(b));
    }
}
