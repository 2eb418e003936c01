/*
 * Serves as the base for wear activities that talk to a connected device over the Wearable API.
 * onCreate builds the API client, and onResume connects it. On connection, onConnected starts a
 * background node lookup if no node id is known yet. That lookup stores the node id and calls
 * onNodeConnected. sendMessage works on its own worker thread under the client's lock: it
 * connects, optionally marks a reply as pending and arms a 3-second timeout check, sends, then
 * disconnects. Subclasses supply onNodeConnected and onResponseTimeout, and must assign
 * mProgressDialog before calling showProgress.
 */
package us.pelvalix.record;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.wearable.activity.WearableActivity;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import java.util.List;
import java.util.concurrent.TimeUnit;

public abstract class BaseActivity extends WearableActivity
        implements DataApi.DataListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, Bridge {

    public static final String TAG = BaseActivity.class.getSimpleName();
    /**
     * Subclasses create this dialog. hideProgress, onPause and onDestroy skip it when null, but
     * showProgress does not.
     */
    protected ProgressDialog mProgressDialog;
    protected GoogleApiClient mApiClient;
    /**
     * Holds the node id found by retrieveDeviceNode. While it is null, sendMessage only logs, and
     * each onConnected starts another lookup.
     */
    protected String mNodeId = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The client must exist before onResume runs, because onResume connects it.
        initApiClient();
        IGApplication.setContext(getApplicationContext());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mApiClient != null) {
            // A successful connection calls onConnected, which looks up the node if none is known
            // yet.
            mApiClient.connect();
        } else {
            Log.v(TAG, "Api client is null");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        Wearable.DataApi.removeListener(mApiClient, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        if (mApiClient != null) {
            mApiClient.disconnect();
        } else {
            Log.v(TAG, "Api client is null");
        }
    }

    protected abstract void onResponseTimeout();

    protected void hideProgress() {
        Log.v(TAG, "hideProgress");
        if(mProgressDialog != null) {
            // Uses hide rather than dismiss so the same dialog can be shown again later.
            mProgressDialog.hide();
        }
    }

    protected void showProgress() {
        Log.v(TAG, "showProgress");
        mProgressDialog.show();
    }

    protected void sendMessage(final String message) {
        sendMessage(message, true);
    }
    /**
     * With checkReturn true, the flag is set and the timeout is armed before the send starts. The
     * 3-second window therefore covers the send itself.
     */
    protected void sendMessage(final String message, final boolean checkReturn) {
        if (mNodeId != null) {
            Log.v(TAG, "sendMessage");
            new Thread( new Runnable() {
                @Override
                public void run() {
                    // Locking on the client keeps this connect-send-disconnect sequence from
                    // interleaving with retrieveDeviceNode or with another send.
                    synchronized (mApiClient) {
                        // Waits up to 5000 ms. The connection result is not checked, so the send
                        // is attempted either way.
                        mApiClient.blockingConnect(5000, TimeUnit.MILLISECONDS);
                        if(checkReturn) {
                            SessionDataManager.getInstance().setPendingMessages(1);
                            // The Handler is created on the UI thread because a plain worker
                            // thread has no Looper to bind one to.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Report a timeout if no reply has cleared the pending flag
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            Log.v(TAG, "sendMessage check for pending messages");
                                            if (SessionDataManager.getInstance().getPendingMessages() != null) {
                                                // Runs on the UI thread 3000 ms after posting. It
                                                // fires only if nothing has reset the pending value
                                                // to null by then.
                                                onResponseTimeout();
                                            }
                                        }
                                    }, 3000);
                                }
                            });
                        }
                        // Blocks this worker thread until the send completes, with no payload
                        // bytes.
                        Wearable.MessageApi.sendMessage(mApiClient, mNodeId, message, null).await();
                        Log.v(TAG, "sendMessage sent! node:" + mNodeId + "  message:" + message);
                        // Each send ends disconnected, so the next call reconnects from scratch.
                        mApiClient.disconnect();
                    }
                }
            }).start();
        } else {
            Log.v(TAG, "sendMessage node null!");
        }
    }

    private void retrieveDeviceNode() {
        Log.v(TAG, "retrieveDeviceNode");
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (mApiClient) {
                    mApiClient.blockingConnect(10000, TimeUnit.MILLISECONDS);
                    NodeApi.GetConnectedNodesResult result =
                            Wearable.NodeApi.getConnectedNodes(mApiClient).await();
                    List<Node> nodes = result.getNodes();
                    // Each nearby node overwrites mNodeId, so when several are nearby, the last
                    // one listed wins. If none is nearby, mNodeId keeps its old value, yet
                    // onNodeConnected is still called.
                    if (nodes.size() > 0) {
                        for (Node node : nodes) {
                            Log.v(TAG, "retrieveDeviceNode retrieved " + mNodeId + "   size:" + nodes.size() + "  node:" + node.getDisplayName() + "   id:" + node.getId() + "  nearby:"+node.isNearby());
                            if (node.isNearby()) {
                                mNodeId = node.getId();
                            }
                        }
                        // Called on this worker thread while the client lock is held.
                        onNodeConnected();
                    } else {
                        Log.v(TAG, "retrieveDeviceNode nodes empty!");
                    }
                    mApiClient.disconnect();
                }
            }
        }).start();
    }

    protected abstract void onNodeConnected();

    protected void initApiClient() {
        Log.v(TAG, "initApiClient");
        mApiClient = new GoogleApiClient.Builder( this )
                .addApi(Wearable.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.v(TAG, "onConnected ");
        if (mNodeId == null) {
            retrieveDeviceNode();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.v(TAG, "onConnectionSuspended ");
    }

    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
        Log.v(TAG, "onDataChanged ");
    }

    /**
     * Failures are only logged. mNodeId stays null, so later sends are skipped.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.v(TAG, "onConnectionFailed ");
    }

}
