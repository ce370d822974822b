// Stand-in for the Realtime Database's DatabaseException: thrown for bad paths or values.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {
    public DatabaseException(String message) {
        super(message);
    }
}
