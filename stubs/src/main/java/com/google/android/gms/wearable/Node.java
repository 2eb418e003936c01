package com.google.android.gms.wearable;

/**
 * Stand-in for Play services' Node (Play services can't run here): a paired device.
 */
public class Node {
    private final String mId;
    private final String mDisplayName;
    private final boolean mNearby;

    public Node(String id, String displayName, boolean nearby) {
        mId = id;
        mDisplayName = displayName;
        mNearby = nearby;
    }

    public String getId() {
        return mId;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public boolean isNearby() {
        return mNearby;
    }
}
