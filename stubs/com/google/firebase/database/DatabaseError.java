// Stand-in for com.google.firebase.database.DatabaseError of the Firebase Realtime Database SDK
// (not served): the error of a cancelled database operation. The project only passes it on.
package com.google.firebase.database;

public class DatabaseError {
}
