package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Play services' MessageApi (the link to a paired device runs in Play services on the
 * device, which can't run here): a message sent through a connected client is kept in sent, oldest
 * first, for a run or test to read. It is sent at once, so its PendingResult is ready.
 */
public class MessageApi {
    public final List<Message> sent = new CopyOnWriteArrayList<>();

    public PendingResult<Message> sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data) {
        Message message = new Message(nodeId, path, data);
        if (client.isConnected()) {
            sent.add(message);
        }
        return new PendingResult<>(message);
    }

    public static class Message {
        public final String nodeId;
        public final String path;
        public final byte[] data;

        Message(String nodeId, String path, byte[] data) {
            this.nodeId = nodeId;
            this.path = path;
            this.data = data;
        }
    }
}
