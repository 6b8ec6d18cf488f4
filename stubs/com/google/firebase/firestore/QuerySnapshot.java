package com.google.firebase.firestore;

// Stand-in for Cloud Firestore's QuerySnapshot: the documents a query found, in its order.

import java.util.ArrayList;
import java.util.List;

public class QuerySnapshot {

    private final List<DocumentSnapshot> documents;

    QuerySnapshot(List<DocumentSnapshot> documents) {
        this.documents = new ArrayList<>(documents);
    }

    public List<DocumentSnapshot> getDocuments() {
        return documents;
    }
}
