/*
 * Drives MainActivity under Robolectric over files placed in MainActivity.VIDEO_PATH and checks
 * the user-visible behaviour. It covers list order and filtering, the empty view, viewing, sharing
 * and deleting recordings, the purchase flow from the buy button and from settings, settings in
 * free and pro mode, and the rating and premium dialogs. Each test starts from an emptied folder,
 * a zeroed ad counter and a paused frame clock, then advances time explicitly with idle or
 * idleFor. Billing succeeds only after PaidHelper has been put into the activity's mHelper field.
 */
package us.pelvalix.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import us.pelvalix.record.fragments.HomeFragment;
import us.pelvalix.record.fragments.SettingsFragment;
import us.pelvalix.record.util.IabHelper;
import us.pelvalix.record.util.IabResult;
import us.pelvalix.record.util.Purchase;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The same folder the activity lists; setUp empties it before each test.
     */
    private final File folder = new File(MainActivity.VIDEO_PATH);

    /** The one place where billing answers paid: a purchase that completes. */
    static class PaidHelper extends IabHelper {
        PaidHelper(Context context) {
            super(context, Constants.API_KEY);
        }

        @Override
        public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                OnIabPurchaseFinishedListener listener, String extraData) {
            // Answers at once with response code 0 and a Purchase of the requested SKU, so the
            // activity's listener sees success with a matching SKU.
            listener.onIabPurchaseFinished(new IabResult(0, "OK"), new Purchase(sku));
        }
    }

    @Before
    public void setUp() {
        // The buy button pulses forever: frames run only as far as a test moves the clock.
        ShadowChoreographer.setPaused(true);
        // Created first, because listFiles returns null for a missing directory and the loop would
        // then fail.
        folder.mkdirs();
        for (File file : folder.listFiles()) {
            file.delete();
        }
        // Zeroed so each test counts only the interstitials it triggered itself.
        InterstitialAd.shown = 0;
    }

    /**
     * Writes the given number of zero bytes, then sets the modification time in milliseconds,
     * which the list orders by.
     */
    private File recording(String name, int bytes, long modified) throws IOException {
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        file.setLastModified(modified);
        return file;
    }

    private static MainActivity start() {
        // setupActivity runs create, start and resume; idle then lets fragment transactions and
        // layout finish.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        idle();
        return activity;
    }

    /** Runs the main thread frame by frame for half a second. */
    static void idle() {
        // 30 steps of 17 ms each, 510 ms in all, which moves the paused frame clock one frame at a
        // time.
        for (int frame = 0; frame < 30; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
        }
    }

    private static RecyclerView list(MainActivity activity) {
        return activity.findViewById(R.id.recycler_view);
    }

    private static View item(MainActivity activity, int position, int id) {
        // Needs the list to be laid out already, which start and idle ensure before any test calls
        // this.
        return list(activity).findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static SettingsFragment openSettings(MainActivity activity) {
        // Index 0 is the activity's only menu item, which opens settings.
        shadowOf(activity).clickMenuItem(0);
        idle();
        return (SettingsFragment) shown(activity);
    }

    private static void clickPreference(SettingsFragment settings, String key) {
        ListView listView = settings.getListView();
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            // Finds the row whose adapter item is the same object as the preference and clicks
            // that row.
            if (settings.findPreference(key) == listView.getAdapter().getItem(i)) {
                listView.performItemClick(listView.getAdapter().getView(i, null, listView), i, i);
            }
        }
        idle();
    }

    /**
     * Registers an app for the store URI of this package, so a rating link has somewhere to go;
     * without it the tests expect no activity to start.
     */
    private static void addStoreApp(Activity activity) {
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "store";
        store.activityInfo.name = "Store";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + activity.getPackageName())), store);
    }

    @Test
    public void listsVideosAndScreenshotsOldestFirstSkippingOtherFiles() throws IOException {
        recording("new.png", 2048, 3000000);
        recording("old.mp4", 1024, 1000000);
        recording("notes.txt", 10, 2000000);
        new File(folder, "folder.mp4").mkdir();

        MainActivity activity = start();

        assertEquals(2, list(activity).getAdapter().getItemCount());
        assertEquals("old.mp4", ((TextView) item(activity, 0, R.id.name)).getText().toString());
        // A 1024-byte file is expected to be shown as "(1.00K)".
        assertEquals("(1.00K)", ((TextView) item(activity, 0, R.id.size)).getText().toString());
        assertEquals("new.png", ((TextView) item(activity, 1, R.id.name)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void showsEmptyViewWithoutRecordings() {
        MainActivity activity = start();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty).getVisibility());
        assertEquals(View.GONE, list(activity).getVisibility());
    }

    @Test
    public void previewPlaysVideoAndNameOpensScreenshot() throws IOException {
        // The older video takes position 0 and the screenshot position 1.
        File video = recording("a.mp4", 10, 1000000);
        File screenshot = recording("b.png", 10, 2000000);
        MainActivity activity = start();

        item(activity, 0, R.id.preview).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        item(activity, 1, R.id.name).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();

        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/mp4", play.getType());
        assertEquals(video.getCanonicalPath(), play.getData().getPath());
        assertEquals("image/png", open.getType());
        assertEquals(screenshot.getCanonicalPath(), open.getData().getPath());
    }

    @Test
    public void shareSendsTheFile() throws IOException {
        File video = recording("a.mp4", 10, 1000000);
        MainActivity activity = start();

        item(activity, 0, R.id.share).performClick();
        // The started intent is the chooser; the send intent is read from its EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);

        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(video.getCanonicalPath(), ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
    }

    @Test
    public void deleteAsksThenDeletesRefreshesAndShowsAd() throws IOException {
        File first = recording("a.mp4", 10, 1000000);
        recording("b.png", 10, 2000000);
        MainActivity activity = start();

        // The first delete is cancelled, so the file must remain and no ad may be shown.
        item(activity, 0, R.id.delete).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Delete?", ((TextView) ask.findViewById(R.id.alertTitle)).getText().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(first.exists());
        assertEquals(0, InterstitialAd.shown);

        // The second delete is confirmed, so the file goes, the list refreshes to one item and
        // exactly one interstitial is shown.
        item(activity, 0, R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(first.exists());
        assertEquals(1, list(activity).getAdapter().getItemCount());
        assertEquals("b.png", ((TextView) item(activity, 0, R.id.name)).getText().toString());
        assertEquals(1, InterstitialAd.shown);
    }

    @Test
    public void buyButtonPurchaseStaysUnpaidUntilBillingCompletes() {
        MainActivity activity = start();

        // With the activity's own helper the click must leave the app unpaid.
        activity.findViewById(R.id.buy_button).performClick();
        assertFalse(Constants.PREMIUM);

        // Replaces the private helper so the next click completes a purchase.
        ReflectionHelpers.setField(activity, "mHelper", new PaidHelper(activity));
        activity.findViewById(R.id.buy_button).performClick();
        idle();
        assertTrue(Constants.PREMIUM);
        assertTrue(activity.getSharedPreferences(Constants.PREFS_KEY, Context.MODE_PRIVATE)
                .getBoolean(Constants.PREMIUM_KEY, false));
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.premium_ok).isShown());

        // Clears only the static flag, so the restarted activity can turn premium again only by
        // reading the saved preference.
        Constants.PREMIUM = false;
        MainActivity restarted = start();
        assertTrue(Constants.PREMIUM);
        // A premium start hides the buy button.
        assertEquals(View.GONE, restarted.findViewById(R.id.buy_button).getVisibility());
    }

    @Test
    public void freeSettingsOfferPurchaseAndDurationOpensPremiumAlert() {
        MainActivity activity = start();
        SettingsFragment settings = openSettings(activity);
        assertNotNull(settings.findPreference("proversion"));

        // In free mode the duration preference opens an alert titled "Buy the pro version", and
        // its positive button starts the purchase.
        clickPreference(settings, "duration");
        android.app.AlertDialog alert = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Buy the pro version", shadowOf(alert).getTitle().toString());
        ReflectionHelpers.setField(activity, "mHelper", new PaidHelper(activity));
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertTrue(Constants.PREMIUM);
        assertTrue(activity.getSharedPreferences(Constants.PREFS_KEY, Context.MODE_PRIVATE)
                .getBoolean(Constants.PREMIUM_KEY, false));
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.premium_ok).isShown());
    }

    @Test
    public void proSettingsEditDurationAndRatingOpensStoreOnlyWhenThere() {
        // Written before start so that onCreate reads premium as true.
        RuntimeEnvironment.getApplication().getSharedPreferences(Constants.PREFS_KEY, Context.MODE_PRIVATE)
                .edit().putBoolean(Constants.PREMIUM_KEY, true).commit();
        MainActivity activity = start();
        SettingsFragment settings = openSettings(activity);
        // Pro mode removes the purchase entry and makes duration an editable text preference.
        assertNull(settings.findPreference("proversion"));
        assertTrue(settings.findPreference("duration") instanceof EditTextPreference);

        clickPreference(settings, "rating");
        // Nothing can handle the store link yet, so no activity is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
        addStoreApp(activity);
        clickPreference(settings, "rating");
        assertEquals("market://details?id=us.pelvalix.record",
                shadowOf(activity).getNextStartedActivity().getData().toString());

        // Waits out the five-second back block of the rating prompt, so back pops the settings
        // fragment.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        activity.onBackPressed();
        idle();
        assertTrue(shown(activity) instanceof HomeFragment);
    }

    @Test
    public void premiumDialogIsClosedByOk() {
        MainActivity activity = start();
        PremiumDialog premiumDialog = new PremiumDialog();
        premiumDialog.setActivity(activity);
        premiumDialog.show(activity.getSupportFragmentManager(), null);
        idle();
        Dialog dialog = premiumDialog.getDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.premium_ok).performClick();
        idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void ratingDialogBlocksBackForFiveSecondsAndOpensStore() {
        MainActivity activity = start();
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating.isShowing());
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        addStoreApp(activity);
        ((ViewGroup) rating.findViewById(android.R.id.content)).getChildAt(0).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

        // After five seconds the prompt has closed and back is no longer blocked, so the activity
        // finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(rating.isShowing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void ratingDialogTimedOutWhileAwayStaysClosedWhenTheScreenTurns() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // Saving state and then letting five seconds pass while stopped makes the prompt time out
        // while the activity is away.
        controller.pause().stop().saveInstanceState(new Bundle());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        controller.start().resume();

        Bundle state = new Bundle();
        controller.pause().stop().saveInstanceState(state).destroy();
        // Recreating from the saved state must not bring the closed prompt back.
        Robolectric.buildActivity(MainActivity.class).setup(state);
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
