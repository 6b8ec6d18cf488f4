package com.google.firebase.auth;

// Stand-in for Firebase Auth (no sign-in service here): the type only, as the app holds a field of it.

public class FirebaseAuth {

    private FirebaseAuth() {
    }
}
