// Stand-in for the Firebase Realtime Database client (see FirebaseDatabase); this in-memory
// database never cancels a listener, so it never makes one.
package com.google.firebase.database;

public class DatabaseError {
}
