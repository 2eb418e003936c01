/*
 * Relays each message from a paired wearable to the rest of the app as a local broadcast. On a
 * message it clears the session's pending messages, then broadcasts the message path and the
 * sender's node id under the wearable intent action. Data-change events are passed on unchanged.
 */
package us.pelvalix.record;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;

public class ListenerService extends WearableListenerService {
    public static final String TAG = ListenerService.class.getSimpleName();
    private String mNodeId;

    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
        super.onDataChanged(dataEvents);
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        super.onMessageReceived(messageEvent);

        // Kept so the service knows which node spoke last.
        mNodeId = messageEvent.getSourceNodeId();
        // Pending messages are cleared before the broadcast, so receivers see an empty queue.
        SessionDataManager.getInstance().setPendingMessages(null);
        Intent intent = new Intent(Constants.WEARABLE_INTENT);
        intent.putExtra("message", messageEvent.getPath());
        intent.putExtra("nodeId", messageEvent.getSourceNodeId());
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        Log.v("WearMessage", "Message received on service");
    }
}
