// Stand-in for Firebase Auth: one signed-in user per JVM, kept in memory. Signing in with a credential
// always succeeds; the uid is a name-based UUID of the provider and token, so the same Facebook
// token always gives the same uid. Auth state listeners are told on the main thread (posted), when
// added and whenever the user changes. signOut() is the real API and doubles as the test reset.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseAuth {
    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private final List<AuthStateListener> listeners = new CopyOnWriteArrayList<>();
    private volatile FirebaseUser currentUser;

    private FirebaseAuth() {}

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        String name = credential.provider + ":" + credential.token;
        FirebaseUser user = new FirebaseUser(
                UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)).toString().replace("-", ""));
        currentUser = user;
        notifyListeners(listeners);
        return Tasks.forResult(new AuthResult(user));
    }

    public void signOut() {
        currentUser = null;
        notifyListeners(listeners);
    }

    public void addAuthStateListener(AuthStateListener listener) {
        listeners.add(listener);
        notifyListeners(Collections.singletonList(listener));
    }

    public void removeAuthStateListener(AuthStateListener listener) {
        listeners.remove(listener);
    }

    private void notifyListeners(List<AuthStateListener> targets) {
        if (targets.isEmpty()) return;
        final List<AuthStateListener> copy = new ArrayList<>(targets);
        new Handler(Looper.getMainLooper()).post(() -> {
            for (AuthStateListener listener : copy) {
                if (listeners.contains(listener)) listener.onAuthStateChanged(this);
            }
        });
    }
}
