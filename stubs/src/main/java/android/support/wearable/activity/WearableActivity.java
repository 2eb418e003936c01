package android.support.wearable.activity;

import android.app.Activity;

/**
 * Stand-in for the watch support library's WearableActivity (not served): a plain Activity.
 */
public class WearableActivity extends Activity {
}
