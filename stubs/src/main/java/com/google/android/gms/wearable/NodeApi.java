package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Play services' NodeApi (Play services can't run here): the paired nodes are the ones
 * a run or test puts in pairedNodes; a disconnected client sees none.
 */
public class NodeApi {
    public final List<Node> pairedNodes = new CopyOnWriteArrayList<>();

    public PendingResult<GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client) {
        final List<Node> nodes = client.isConnected() ? new ArrayList<>(pairedNodes) : new ArrayList<Node>();
        return new PendingResult<GetConnectedNodesResult>(() -> nodes);
    }

    public interface GetConnectedNodesResult {
        List<Node> getNodes();
    }
}
