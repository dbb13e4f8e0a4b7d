// Stands in for Firebase Realtime Database's DatabaseError. The in-process tree that FirebaseDatabase
// keeps in place of the server never cancels a listener, so none is ever made.
package com.google.firebase.database;

/**
 * Has no code or message, unlike Firebase's class.
 */
public class DatabaseError {
}
