/*
 * Replacement for Firebase Realtime Database's DatabaseError. The in-memory database never cancels
 * a listener, so no error is ever made; the type exists because ValueEventListener names it.
 */
package com.google.firebase.database;

public class DatabaseError {
}
