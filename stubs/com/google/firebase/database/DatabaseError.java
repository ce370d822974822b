// Stand-in for the Realtime Database's DatabaseError: why a read was cancelled. The in-memory
// database never cancels a read, so nothing outside this package creates one.
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public DatabaseException toException() {
        return new DatabaseException("Firebase Database error: " + message);
    }
}
