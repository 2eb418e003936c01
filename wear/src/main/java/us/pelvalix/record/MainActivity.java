/*
 * Shows the watch's start and stop screen for recording on the phone. A tap sends "startRecord" or
 * "stopRecord" through the inherited sendMessage. Replies arrive as local broadcasts on
 * Constants.WEARABLE_INTENT; they swap the buttons and set mIsRecording. The view fields exist
 * only after the WatchViewStub reports its layout, so both the tap handlers and the receiver
 * depend on that step having happened. When no reply comes, onResponseTimeout asks the user to
 * open the phone app.
 */
package us.pelvalix.record;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.wearable.view.WatchViewStub;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class MainActivity extends BaseActivity {

    /**
     * All three views stay null until the WatchViewStub inflates its layout and onLayoutInflated
     * sets them.
     */
    private Button mStartButton;
    private Button mStopButton;
    private TextView mInfoText;

    /**
     * Only the receiver below sets this: true after "recording" and false after "stopped". The tap
     * handlers read it, so a start is ignored while recording and a stop is ignored while not.
     */
    private boolean mIsRecording;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This layout holds only the WatchViewStub. The stub fills in the real screen later and
        // reports it through the listener set below, so the buttons can't be looked up here.
        setContentView(R.layout.activity_main);
        // Registered before the layout inflates, so the view fields can still be null when a
        // broadcast arrives; unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter(Constants.WEARABLE_INTENT));

        final WatchViewStub stub = (WatchViewStub) findViewById(R.id.watch_view_stub);
        stub.setOnLayoutInflatedListener(new WatchViewStub.OnLayoutInflatedListener() {
            @Override
            public void onLayoutInflated(WatchViewStub stub) {
                mStartButton = (Button) stub.findViewById(R.id.start_button);
                mStopButton = (Button) stub.findViewById(R.id.stop_button);
                mInfoText = (TextView) stub.findViewById(R.id.info_text);
                // Only start shows at first. The receiver swaps the two buttons once the phone
                // answers.
                mStopButton.setVisibility(View.GONE);
                mStartButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // mIsRecording changes only when the phone replies, not on tap, so each
                        // tap before a reply sends another start.
                        if(!mIsRecording) {
                            sendMessage("startRecord");
                            mInfoText.setVisibility(View.VISIBLE);
                            mInfoText.setText("WAIT...");
                        }
                    }
                });
                mStopButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mIsRecording) {
                            sendMessage("stopRecord");
                            mInfoText.setVisibility(View.VISIBLE);
                            mInfoText.setText("STOPPING...");
                        }
                    }
                });
            }
        });



    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate. Without it, the receiver would keep getting
        // broadcasts for a destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The message extra carries the phone's message path; only "recording" and "stopped"
            // change the screen, and other paths are just logged.
            String message = intent.getStringExtra("message");
            String item = intent.getStringExtra("item");
            // For example, "recording" hides start, shows stop with "Recording..." and sets
            // mIsRecording so the next stop tap is accepted. "stopped" reverses this and also
            // hides the text, which clears "STOPPING...".
            if(message.equals("recording")){
                mStartButton.setVisibility(View.GONE);
                mStopButton.setVisibility(View.VISIBLE);
                mInfoText.setVisibility(View.VISIBLE);
                mInfoText.setText("Recording...");
                mIsRecording=true;
            } else if(message.equals("stopped")){
                mStartButton.setVisibility(View.VISIBLE);
                mStopButton.setVisibility(View.GONE);
                mInfoText.setVisibility(View.GONE);
                mIsRecording=false;
            }
            Log.d("WearMessage", "Got message: " + message + "  item:" + item);
        }
    };

    /**
     * Left empty, so finding a node changes nothing on this screen.
     */
    @Override
    protected void onNodeConnected() {

    }

    @Override
    protected void onResponseTimeout() {
        // Runs from the Handler posted in sendMessage on the UI thread, so views can be updated
        // directly.
        mInfoText.setVisibility(View.VISIBLE);
        mInfoText.setText("Please open the app on your smartphone");

    }
}
