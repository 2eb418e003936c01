/*
 * Runs MyRecorder against a screenrecord command that writes the options it receives into the
 * output file and adds "interrupted" when it is stopped. The tests read the file through waitFor
 * to check the options and the stop. They cover a watch round trip through ListenerService and
 * MainActivity, how premium, duration and bitrate shape the options, and that stopping with
 * nothing recording kills no other process. setUp clears the sent wearable messages and forces
 * free mode, and tearDown always stops the recorder.
 */
package us.pelvalix.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class RecorderTest {
    private final File folder = new File(MainActivity.VIDEO_PATH);

    @Before
    public void setUp() throws IOException {
        // The device's screenrecord is not here: its stand-in in stubs/bin records instead.
        MyRecorder.SYS_RECORD_COMMAND = new File("../stubs/bin/screenrecord").getCanonicalPath();
        // Cleared so that sent.get(0) and sent.get(1) are this test's replies.
        Wearable.MessageApi.sent.clear();
        // Free mode, so every recording starts with the 45-second limit.
        Constants.PREMIUM = false;
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void tearDown() {
        // Stops any recording left running, even after a failed assertion.
        MyRecorder.stopRecording();
    }

    /** Waits for the recorder to have written text into the file, and returns that text. */
    private static String waitFor(File file, String text) throws Exception {
        // Polls up to 100 times, 100 ms apart, giving about ten seconds in all.
        for (int tries = 0; tries < 100; tries++) {
            String written = file.exists() ? new String(Files.readAllBytes(file.toPath())) : "";
            if (written.contains(text)) {
                return written.trim();
            }
            Thread.sleep(100);
        }
        throw new AssertionError(file + " never held " + text);
    }

    private static void receive(ListenerService service, String path) {
        // Sends the message from node "watch", which the replies must be addressed to.
        service.onMessageReceived(new MessageEvent(path, "watch"));
        MainActivityTest.idle();
    }

    @Test
    public void watchStartsAndStopsTheRecording() throws Exception {
        Robolectric.setupActivity(MainActivity.class);
        ListenerService service = Robolectric.setupService(ListenerService.class);

        receive(service, "startRecord");
        File[] videos = folder.listFiles((dir, name) -> name.endsWith(".mp4"));
        assertEquals(1, videos.length);
        // With no settings stored, the expected options are a bit rate of 8000000 and a time limit
        // of 45 seconds, followed by the file path.
        assertEquals("--bit-rate 8000000 --time-limit 45 " + videos[0].getPath(), waitFor(videos[0], "--"));
        MessageApi.Message reply = Wearable.MessageApi.sent.get(0);
        assertEquals("recording", reply.path);
        assertEquals("watch", reply.nodeId);

        receive(service, "stopRecord");
        assertTrue(waitFor(videos[0], "interrupted").endsWith("interrupted"));
        assertEquals("stopped", Wearable.MessageApi.sent.get(1).path);
        assertEquals("watch", Wearable.MessageApi.sent.get(1).nodeId);
    }

    private static String record(SharedPreferences prefs) throws Exception {
        File video = File.createTempFile("video", ".mp4");
        // Deleted so the file exists only once the recorder writes to it, and waitFor cannot match
        // an empty file.
        video.delete();
        MyRecorder.startRecording(prefs, video.getPath());
        String options = waitFor(video, "--").replace(" " + video.getPath(), "");
        MyRecorder.stopRecording();
        waitFor(video, "interrupted");
        return options;
    }

    @Test
    public void premiumTakesDurationSettingFreeAlwaysFortyFiveBitrateInMbps() throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // A bitrate of "4" becomes 4000000 bits per second, and the duration of 120 is ignored
        // while free.
        prefs.edit().putString("duration", "120").putString("bitrate", "4").commit();
        assertEquals("--bit-rate 4000000 --time-limit 45", record(prefs));

        Constants.PREMIUM = true;
        assertEquals("--bit-rate 4000000 --time-limit 120", record(prefs));
        prefs.edit().putString("duration", "0").commit();
        // A duration of "0" drops the time limit altogether.
        assertEquals("--bit-rate 4000000", record(prefs));
    }

    @Test
    public void stoppingWithNoRecorderRunningKillsNothing() throws Exception {
        // Another process that has the recorder's path among its arguments must survive a stop
        // issued while nothing is recording.
        Process other = new ProcessBuilder("sh", "-c", "sleep 30", MyRecorder.SYS_RECORD_COMMAND).start();
        MyRecorder.stopRecording();
        Thread.sleep(200);
        assertTrue(other.isAlive());
        other.destroy();
    }
}
