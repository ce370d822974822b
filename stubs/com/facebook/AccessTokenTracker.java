// Stand-in for the Facebook SDK's AccessTokenTracker: each tracker created is told (posted to the
// main thread) when AccessToken.setCurrentAccessToken changes the current token. Trackers are held
// weakly, so a forgotten tracker does not keep its activity alive.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class AccessTokenTracker {
    private static final List<WeakReference<AccessTokenTracker>> TRACKERS = new ArrayList<>();

    public AccessTokenTracker() {
        synchronized (TRACKERS) {
            TRACKERS.add(new WeakReference<>(this));
        }
    }

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    static void notifyChanged(final AccessToken oldToken, final AccessToken newToken) {
        final List<AccessTokenTracker> alive = new ArrayList<>();
        synchronized (TRACKERS) {
            for (Iterator<WeakReference<AccessTokenTracker>> it = TRACKERS.iterator(); it.hasNext(); ) {
                AccessTokenTracker tracker = it.next().get();
                if (tracker == null) it.remove(); else alive.add(tracker);
            }
        }
        if (alive.isEmpty()) return;
        new Handler(Looper.getMainLooper()).post(() -> {
            for (AccessTokenTracker tracker : alive) tracker.onCurrentAccessTokenChanged(oldToken, newToken);
        });
    }
}
