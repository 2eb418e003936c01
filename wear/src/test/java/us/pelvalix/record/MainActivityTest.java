package us.pelvalix.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;

    @Before
    public void setUp() {
        Wearable.NodeApi.pairedNodes.clear();
        Wearable.MessageApi.sent.clear();
        SessionDataManager.getInstance().setPendingMessages(null);
    }

    private void startNear(Node node) throws InterruptedException {
        Wearable.NodeApi.pairedNodes.add(node);
        activity = Robolectric.setupActivity(MainActivity.class);
        // The node id is filled in after setupActivity returns, so this polls up to ten times at
        // 100 ms. If it runs out, the test goes on with a null id.
        for (int tries = 0; tries < 10 && activity.mNodeId == null; tries++) {
            Thread.sleep(100);
        }
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private String info() {
        return ((TextView) view(R.id.info_text)).getText().toString();
    }

    /** Taps the button and returns the message that went out to the phone. */
    private MessageApi.Message tap(int button) throws InterruptedException {
        int before = Wearable.MessageApi.sent.size();
        view(button).performClick();
        // Sending happens off the test thread, so this waits up to five seconds for the list to
        // grow. It then runs the main looper so queued screen updates land. get(before) is the
        // first new message.
        for (int tries = 0; tries < 50 && Wearable.MessageApi.sent.size() == before; tries++) {
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return Wearable.MessageApi.sent.get(before);
    }

    private static void reply(String path) {
        // Uses a fresh service for each reply. Idling afterwards runs whatever the service posted
        // to the main thread before the caller asserts.
        Robolectric.setupService(ListenerService.class).onMessageReceived(new MessageEvent(path, "phone"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startWithNoReplyAsksToOpenThePhoneApp() throws InterruptedException {
        startNear(new Node("phone", "Phone", true));

        MessageApi.Message start = tap(R.id.start_button);
        assertEquals("startRecord", start.path);
        assertEquals("phone", start.nodeId);
        assertEquals("WAIT...", info());

        // Three seconds of looper time pass with no reply, so the delayed timeout runs and
        // replaces "WAIT...".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("Please open the app on your smartphone", info());
    }

    @Test
    public void repliesSwapStartAndStop() throws InterruptedException {
        startNear(new Node("phone", "Phone", true));
        tap(R.id.start_button);

        reply("recording");
        assertNull(SessionDataManager.getInstance().getPendingMessages());
        assertEquals(View.GONE, view(R.id.start_button).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.stop_button).getVisibility());
        // The same wait after a reply must leave "Recording..." in place, so the reply has to
        // cancel the timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("Recording...", info());

        assertEquals("stopRecord", tap(R.id.stop_button).path);
        assertEquals("STOPPING...", info());
        reply("stopped");
        assertEquals(View.VISIBLE, view(R.id.start_button).getVisibility());
        assertEquals(View.GONE, view(R.id.stop_button).getVisibility());
        assertEquals(View.GONE, view(R.id.info_text).getVisibility());
    }

    @Test
    public void noNearbyNodeSendsNothing() throws InterruptedException {
        startNear(new Node("far", "Far phone", false));

        // The node isn't nearby, so nothing should be sent. With no message to poll for, the test
        // waits a fixed 300 ms.
        view(R.id.start_button).performClick();
        Thread.sleep(300);
        assertTrue(Wearable.MessageApi.sent.isEmpty());
    }
}
