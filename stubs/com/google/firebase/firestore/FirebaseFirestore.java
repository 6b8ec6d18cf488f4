package com.google.firebase.firestore;

// Stand-in for Cloud Firestore (no Firebase project here): the collections and documents of a
// JSON data file, firestore.json beside this class or the file that the system property
// "firestore.data" names, queried for real (filter, order, limit) and answered through real
// play-services Tasks completed on the main looper.

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;

public class FirebaseFirestore {

    private static FirebaseFirestore instance;

    private final JSONObject data;
    private final Handler main = new Handler(Looper.getMainLooper());

    private FirebaseFirestore(JSONObject data) {
        this.data = data;
    }

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            String file = System.getProperty("firestore.data");
            try (InputStream in = file == null
                    ? FirebaseFirestore.class.getResourceAsStream("firestore.json") : new FileInputStream(file)) {
                instance = new FirebaseFirestore(new JSONObject(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next()));
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("Firestore data", e);
            }
        }
        return instance;
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(this, path);
    }

    /**
     * A document by its path, "collection/document".
     */
    public DocumentReference document(String path) {
        int slash = path.lastIndexOf('/');
        return new DocumentReference(this, path.substring(0, slash), path.substring(slash + 1));
    }

    List<DocumentSnapshot> documents(String collection) {
        List<DocumentSnapshot> documents = new ArrayList<>();
        JSONObject all = data.optJSONObject(collection);
        if (all != null) {
            for (Iterator<String> ids = all.keys(); ids.hasNext(); ) {
                String id = ids.next();
                documents.add(new DocumentSnapshot(id, all.optJSONObject(id)));
            }
        }
        return documents;
    }

    <T> Task<T> answer(T result) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        main.post(() -> source.setResult(result));
        return source.getTask();
    }
}
