package com.google.firebase.firestore;

// Stand-in for Cloud Firestore's DocumentReference: get() answers with the document, or with a
// snapshot that does not exist.

import com.google.android.gms.tasks.Task;

public class DocumentReference {

    private final FirebaseFirestore firestore;
    private final String collection;
    private final String id;

    DocumentReference(FirebaseFirestore firestore, String collection, String id) {
        this.firestore = firestore;
        this.collection = collection;
        this.id = id;
    }

    public Task<DocumentSnapshot> get() {
        for (DocumentSnapshot document : firestore.documents(collection)) {
            if (document.getId().equals(id)) {
                return firestore.answer(document);
            }
        }
        return firestore.answer(new DocumentSnapshot(id, null));
    }
}
