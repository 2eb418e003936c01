/*
 * Hosts the phone app: it restores the premium flag, shows the home list and a rating prompt, and
 * switches to settings from the menu. Through Bridge it serves the fragments with viewing,
 * sharing, thumbnails, ads and the purchase flow. A local receiver answers the watch:
 * "startRecord" starts MyRecorder into a new file and "stopRecord" stops it, and each is
 * acknowledged to the sending node over the wearable client. onCreate connects that client and
 * registers the receiver, and onDestroy undoes both.
 */
package us.pelvalix.record;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Wearable;

import java.io.File;

import us.pelvalix.record.fragments.HomeFragment;
import us.pelvalix.record.fragments.SettingsFragment;
import us.pelvalix.record.interfaces.Bridge;
import us.pelvalix.record.util.IabHelper;
import us.pelvalix.record.util.IabResult;
import us.pelvalix.record.util.Purchase;

/**
 * The phone app's screen: the recordings list, the settings, the purchase flow and the answers to
 * the watch's start and stop messages.
 */
public class MainActivity extends AppCompatActivity implements Bridge {
    /**
     * The home list reads recordings from this folder, and watch-started recordings are written
     * into it.
     */
    public static final String VIDEO_PATH =
            Environment.getExternalStorageDirectory().getAbsolutePath() + "/ScreenRecorder";
    /**
     * Width and height, in pixels, of each screenshot thumbnail.
     */
    private static final int THUMBNAIL_SIZE = 96;

    private SharedPreferences mPrefs;
    private IabHelper mHelper;
    private InterstitialAd mInterstitialAd;
    private GoogleApiClient mApiClient;
    /**
     * While true, onBackPressed swallows the back key; setBlockBackButton is its only setter here.
     */
    private boolean mBlockBackButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mPrefs = getSharedPreferences(Constants.PREFS_KEY, Context.MODE_PRIVATE);
        // Restored before any fragment is added, so a relaunch after a purchase starts already in
        // premium mode.
        Constants.PREMIUM = mPrefs.getBoolean(Constants.PREMIUM_KEY, false);
        mHelper = new IabHelper(this, Constants.API_KEY);
        mInterstitialAd = new InterstitialAd(this);
        mApiClient = new GoogleApiClient.Builder(this).addApi(Wearable.API).build();
        // The connected client is what the receiver later uses to reply to the watch.
        mApiClient.connect();
        // Registered here and removed in onDestroy, so messages are handled only while the
        // activity exists.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter(Constants.WEARABLE_INTENT));
        // On recreation the fragment manager restores the home fragment and any open dialog
        // itself, so adding them again would show a second copy and bring back a rating prompt
        // that had closed.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, HomeFragment.newInstance()).commit();
            RatingDialog ratingDialog = new RatingDialog();
            ratingDialog.setActivity(this);
            ratingDialog.show(getSupportFragmentManager(), null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        mApiClient.disconnect();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only one item is added, so onOptionsItemSelected opens settings whatever item it
        // receives.
        menu.add(R.string.settings).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        SettingsFragment settingsFragment = SettingsFragment.newInstance();
        // The new settings fragment is given this activity as its Bridge each time it is created.
        settingsFragment.setBridge(this);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, settingsFragment).addToBackStack(null).commit();
        return true;
    }

    @Override
    public void onBackPressed() {
        if (!mBlockBackButton) {
            super.onBackPressed();
        }
    }

    public void setBlockBackButton(boolean blockBackButton) {
        mBlockBackButton = blockBackButton;
    }

    /**
     * Handles only the "startRecord" and "stopRecord" paths from the broadcast; any other path is
     * ignored and gets no reply.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra("message");
            String nodeId = intent.getStringExtra("nodeId");
            if ("startRecord".equals(message)) {
                File folder = new File(VIDEO_PATH);
                // Creates the folder if it is missing; the result is not checked.
                folder.mkdirs();
                // Takes settings from the default preferences, not from PREFS_KEY, and names the
                // file after the current time in milliseconds, for example 1000.mp4.
                MyRecorder.startRecording(PreferenceManager.getDefaultSharedPreferences(MainActivity.this),
                        new File(folder, System.currentTimeMillis() + ".mp4").getAbsolutePath());
                // The acknowledgement goes to the node that sent the message, read from the
                // "nodeId" extra.
                Wearable.MessageApi.sendMessage(mApiClient, nodeId, "recording", null);
            } else if ("stopRecord".equals(message)) {
                MyRecorder.stopRecording();
                Wearable.MessageApi.sendMessage(mApiClient, nodeId, "stopped", null);
            }
        }
    };

    @Override
    public void playVideo(String path) {
        view(path, "video/mp4");
    }

    @Override
    public void openScreenshot(String path) {
        view(path, "image/png");
    }

    private void view(String path, String type) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Opens the file through a file URI with an explicit MIME type, so the viewer is chosen by
        // that type.
        intent.setDataAndType(Uri.fromFile(new File(path)), type);
        startActivity(intent);
    }

    @Override
    public void launchShareIntent(String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The type is chosen by extension: "a.mp4" is sent as video/mp4, and any other name, such
        // as "b.png", as image/png.
        intent.setType(path.endsWith(".mp4") ? "video/mp4" : "image/png");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        // Wrapped in a chooser, so the send intent itself travels in the chooser's EXTRA_INTENT.
        startActivity(Intent.createChooser(intent, getString(R.string.share)));
    }

    @Override
    public Bitmap getVideoThumbnail(String path) {
        return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
    }

    @Override
    public Bitmap getImageThumbnail(String path) {
        // Decodes the full file, then scales and centre-crops it to a 96 by 96 square.
        return ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(path), THUMBNAIL_SIZE, THUMBNAIL_SIZE);
    }

    @Override
    public void showBuyDialog() {
        // Any exception while launching the flow is shown to the user as an account error toast
        // rather than thrown.
        try {
            mHelper.launchPurchaseFlow(this, Constants.ITEM_SKU, Constants.BUY_REQUEST,
                    mPurchaseFinishedListener, Constants.PREMIUM_KEY);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), getString(R.string.account_error), Toast.LENGTH_LONG).show();
        }
    }

    private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            // The SKU is compared only when the result is not a failure; any other outcome leaves
            // the app unpaid and shows nothing.
            if (!result.isFailure() && purchase.getSku().equals(Constants.ITEM_SKU)) {
                Constants.PREMIUM = true;
                // commit writes the flag synchronously, so onCreate sees it on the next launch.
                mPrefs.edit().putBoolean(Constants.PREMIUM_KEY, true).commit();
                // Confirms the upgrade with PremiumDialog, which closes when its OK view is
                // clicked.
                PremiumDialog premiumDialog = new PremiumDialog();
                premiumDialog.setActivity(MainActivity.this);
                premiumDialog.show(getSupportFragmentManager(), null);
            }
        }
    };

    @Override
    public void showInterstitial() {
        // Skipped entirely when ADS is false.
        if (Constants.ADS) {
            mInterstitialAd.show();
        }
    }

    @Override
    public IabHelper getHelper() {
        // Lets fragments reach the same billing helper that showBuyDialog uses.
        return mHelper;
    }

    @Override
    public FragmentManager getMainSupportFragmentManager() {
        return getSupportFragmentManager();
    }
}
