package com.google.firebase.firestore;

// Stand-in for Cloud Firestore's CollectionReference: a query over a whole collection.

public class CollectionReference extends Query {

    CollectionReference(FirebaseFirestore firestore, String path) {
        super(firestore, path);
    }
}
