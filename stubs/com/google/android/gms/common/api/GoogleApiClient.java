// Stand-in for Google Play services' GoogleApiClient, behaving as on a device without Google Play
// services: connect() never connects; it posts onConnectionFailed(SERVICE_MISSING) to the
// listener given to enableAutoManage.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final OnConnectionFailedListener failedListener;
    private boolean connecting;

    private GoogleApiClient(OnConnectionFailedListener failedListener) {
        this.failedListener = failedListener;
    }

    public void connect() {
        connecting = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            connecting = false;
            if (failedListener != null) failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING));
        });
    }

    public boolean isConnecting() {
        return connecting;
    }

    public static final class Builder {
        private OnConnectionFailedListener failedListener;

        public Builder(Context context) {
        }

        /**
         * The callbacks are dropped, so onConnected never runs.
         */
        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            return this;
        }

        /**
         * Only stores the listener. Unlike a real auto-managed client, nothing connects when the
         * activity starts, so failure is reported only after an explicit connect().
         */
        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            this.failedListener = listener;
            return this;
        }

        public Builder addApi(Object api) {
            return this;
        }

        public Builder addScope(Scope scope) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(failedListener);
        }
    }
}
