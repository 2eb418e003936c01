package com.google.android.gms.wearable;

/**
 * Stand-in for Play services' MessageEvent (Play services can't run here): a message that came from
 * a paired node.
 */
public class MessageEvent {
    private final String mPath;
    private final String mSourceNodeId;

    public MessageEvent(String path, String sourceNodeId) {
        mPath = path;
        mSourceNodeId = sourceNodeId;
    }

    public String getPath() {
        return mPath;
    }

    public String getSourceNodeId() {
        return mSourceNodeId;
    }
}
