/*
 * Keeps only a connected flag. connect() succeeds at once and calls onConnected on the caller's
 * thread, unlike Play services, where connecting is asynchronous and can fail. Failure listeners
 * are dropped.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

import java.util.concurrent.TimeUnit;

/**
 * Stand-in for Play services' GoogleApiClient: the link to a paired device runs in Play services on
 * the device, which can't run here. It keeps whether it is connected; connect() tells the callbacks.
 */
public class GoogleApiClient {
    private final ConnectionCallbacks mCallbacks;
    private volatile boolean mConnected;

    private GoogleApiClient(ConnectionCallbacks callbacks) {
        mCallbacks = callbacks;
    }

    public void connect() {
        mConnected = true;
        if (mCallbacks != null) {
            mCallbacks.onConnected(null);
        }
    }

    public ConnectionResult blockingConnect(long timeout, TimeUnit unit) {
        mConnected = true;
        return new ConnectionResult();
    }

    public void disconnect() {
        mConnected = false;
    }

    public boolean isConnected() {
        return mConnected;
    }

    public static class Builder {
        private ConnectionCallbacks mCallbacks;

        public Builder(Context context) {
        }

        public Builder addApi(Object api) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            mCallbacks = callbacks;
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(mCallbacks);
        }
    }

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }
}
