package us.pelvalix.record.interfaces;

import android.graphics.Bitmap;
import android.support.v4.app.FragmentManager;

import us.pelvalix.record.util.IabHelper;

/**
 * What the phone's fragments and adapters ask of the activity that hosts them.
 */
public interface Bridge {
    void playVideo(String path);

    void openScreenshot(String path);

    void launchShareIntent(String path);

    Bitmap getVideoThumbnail(String path);

    Bitmap getImageThumbnail(String path);

    void showBuyDialog();

    void showInterstitial();

    IabHelper getHelper();

    FragmentManager getMainSupportFragmentManager();
}
