/*
 * Replacement for Firebase Realtime Database's ValueEventListener: told the value of its node when
 * it is attached and after every change under that node.
 */
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
