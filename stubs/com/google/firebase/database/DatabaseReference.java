// Stand-in for the Realtime Database's DatabaseReference: a path into the in-memory tree.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.List;

public class DatabaseReference {
    private final List<String> path;

    DatabaseReference(List<String> path) {
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(FirebaseDatabase.append(path, pathString));
    }

    /** Stores the value at this path at once; null removes it. */
    public Task<Void> setValue(Object value) {
        FirebaseDatabase.write(path, value);
        return Tasks.forResult(null);
    }

    /** The data is read and delivered later, on the main thread. */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            String key = path.isEmpty() ? null : path.get(path.size() - 1);
            listener.onDataChange(new DataSnapshot(key, FirebaseDatabase.read(path)));
        });
    }
}
