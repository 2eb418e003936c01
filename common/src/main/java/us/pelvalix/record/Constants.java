/*
 * Holds the app-wide flags, billing identifiers, notification action names and preference keys
 * that the phone activity, the recorder and the wearable relay share; only ADS and PREMIUM change
 * at run time.
 */
package us.pelvalix.record;

/**
 * Shared flags and preference keys. ADS and PREMIUM are mutable; MyRecorder reads PREMIUM each
 * time recording starts.
 */
public class Constants {
	/**
	 * MainActivity.showInterstitial reads this on each call, so clearing it stops every later
	 * interstitial.
	 */
	public static boolean ADS = true;
	/**
	 * MainActivity.onCreate loads this from PREMIUM_KEY in the PREFS_KEY file, and a successful
	 * purchase of ITEM_SKU sets it true; the tests also reset it directly.
	 */
	public static boolean PREMIUM = false;
	/**
	 * Passed as the request code to IabHelper.launchPurchaseFlow.
	 */
	public static final int BUY_REQUEST = 10001;
	/**
	 * Launched in the purchase flow and compared again against the SKU of the returned purchase.
	 */
	public static final String ITEM_SKU = "pro_version";
	public static final String API_KEY = "YOUR_BASE64_LICENSE_PUBLIC_KEY";
	/**
	 * Seconds; MyRecorder passes it as the screenrecord time limit whenever PREMIUM is false.
	 */
	public static final int FREE_MAX_DURATION = 45;
	public static final String NOTIFICATION_ACTION_STOP = "stop";
	public static final String NOTIFICATION_ACTION_SHARE = "share";
	public static final String NOTIFICATION_ACTION_PREVIEW = "preview";
	public static final String NOTIFICATION_ACTION_PREVIEW_SCREENSHOT = "preview_screenshot";
	public static final String NOTIFICATION_EXTRA_PATH = "path";
	public static final String NOTIFICATIONS_KEY = "notifications";
	public static final String LOCK_STOP_KEY = "lockscreen";
	public static final String SHAKE_STOP_KEY = "shakestop";
	public static final String SHAKE_SCREENSHOT_KEY = "shakescreen";
	public static final String COUNTDOWN_KEY = "startdelay";
	public static final String RESOLUTION_KEY = "resolution";
	public static final String FRONT_CAMERA_KEY = "frontcamera";
	public static final String FRAMERATE_KEY = "framerate";
	public static final String BITRATE_KEY = "bitrate";
	public static final String AUDIO_KEY = "audio";
	/**
	 * Stored in the PREFS_KEY file, while the watch path hands MyRecorder the default preferences
	 * that hold duration and bitrate.
	 */
	public static final String PREMIUM_KEY = "premium";
	public static final String DURATION_KEY = "duration";
	public static final String FOLDER_KEY = "folder";
	public static final String LICENSE_KEY = "license";
	public static final String PREFS_KEY = "BestScreenRecorder";
	/**
	 * Both the action of the local broadcast that ListenerService sends and the filter
	 * MainActivity registers.
	 */
	public static final String WEARABLE_INTENT = "wearable-message";
}
