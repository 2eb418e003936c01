package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for Play services' DataApi (Play services can't run here): no data items are shared, so
 * there is no listener to remove.
 */
public class DataApi {
    public void removeListener(GoogleApiClient client, DataListener listener) {
    }

    public interface DataListener {
        void onDataChanged(DataEventBuffer dataEvents);
    }
}
