/*
 * Stand-in for Firebase Authentication, a sign-in service that can't be had here. The signed-in
 * user is the uid held by the system property "firebase.auth.uid" (none when it is unset), and
 * signOut() clears it.
 */
package com.google.firebase.auth;

public class FirebaseAuth {

    private static final FirebaseAuth instance = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        String uid = System.getProperty("firebase.auth.uid");
        return uid == null ? null : new FirebaseUser(uid);
    }

    public void signOut() {
        System.clearProperty("firebase.auth.uid");
    }
}
