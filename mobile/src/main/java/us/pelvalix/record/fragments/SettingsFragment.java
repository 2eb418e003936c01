/*
 * Preference screen that loads a pro or free preference set based on Constants.PREMIUM. A click on
 * rating opens the store page, while proversion and duration, wired only when not premium, start
 * or offer the in-app purchase through the host's IabHelper. A successful or already-owned
 * purchase of pro_version sets the static flag and stores premium=true in the BestScreenRecorder
 * preferences. setBridge must be called before any purchase click, since mBridge is assigned
 * nowhere else, and mPrefs exists only after onCreate.
 */
package us.pelvalix.record.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.github.machinarius.preferencefragment.PreferenceFragment;

import us.pelvalix.record.Constants;
import us.pelvalix.record.PremiumDialog;
import us.pelvalix.record.R;
import us.pelvalix.record.interfaces.Bridge;
import us.pelvalix.record.util.IabHelper;
import us.pelvalix.record.util.IabResult;
import us.pelvalix.record.util.Purchase;

public class SettingsFragment extends PreferenceFragment {

    private Bridge mBridge;
    private SharedPreferences mPrefs;

    public static SettingsFragment newInstance(Object... params) {
        return new SettingsFragment();
    }

    public void setBridge(Bridge bridge) {
        this.mBridge = bridge;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Private preferences file; the purchase listener writes the premium key here.
        mPrefs = getActivity().getSharedPreferences("BestScreenRecorder",
                Context.MODE_PRIVATE);
        // The preference set is chosen from the flag as it stands when the fragment is created.
        if (Constants.PREMIUM)
            addPreferencesFromResource(R.xml.settings_pro);
        else
            addPreferencesFromResource(R.xml.settings);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Listeners are attached before delegating to super; findPreference returns null if the
        // key is absent from the loaded resource.
        Preference prefRate = findPreference("rating");
        prefRate.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Uri uri = Uri.parse("market://details?id="
                        + getActivity().getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // The store intent starts only if some activity can handle it, so without a market
                // app the click does nothing; returning true marks the click as handled.
                if (getActivity()
                        .getPackageManager()
                        .queryIntentActivities(goToMarket, 0).size() > 0) {
                    startActivity(goToMarket);
                }
                return true;
            }
        });

        if (!Constants.PREMIUM) {

            Preference proPref = findPreference("proversion");
            proPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Log.d("Recorder", "showBuyDialog is premium? "
                            + Constants.PREMIUM);
                    try {
                        // Request code 10001 and payload premium go to the helper, and any
                        // exception is reported with the account error toast.
                        mBridge.getHelper().launchPurchaseFlow(getActivity(),
                                "pro_version", 10001,
                                mPurchaseFinishedListener, "premium");
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast(getString(R.string.account_error));
                    }
                    return false;
                }
            });

            Preference durationPref = findPreference("duration");
            durationPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Tapping duration in the free set shows the upgrade prompt; returning false
                    // lets the default click handling run as well.
                    showPremiumAlert();
                    return false;
                }
            });

        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Confirmation dialog whose buy button launches the same purchase flow as the proversion
     * preference, with the same request code, payload and error toast.
     */
    private void showPremiumAlert() {
        Log.v("Premium", "Show Premium Alert");
        new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.buy_premium))
                .setPositiveButton(getString(R.string.buy_button),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                try {
                                    mBridge.getHelper()
                                    .launchPurchaseFlow(getActivity(),
                                            "pro_version",
                                            10001,
                                            mPurchaseFinishedListener,
                                            "premium");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    showToast(getString(R.string.account_error));
                                }
                            }
                        })
                .setNegativeButton(getString(R.string.cancel_button),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int id) {
                                dialog.cancel();
                            }
                        }).show();
    }

    /**
     * Receives the result of either purchase launch; only a pro_version success or an
     * already-owned failure changes state, and other failures are only logged.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (result.isFailure()) {
                // response 7: item already owned
                if (result.getResponse() == 7) {
                    showToast("You already own this item!");
                    Constants.PREMIUM = true;
                    SharedPreferences.Editor editor = mPrefs.edit();
                    editor.putBoolean("premium", true);
                    // commit writes synchronously, so the premium key is stored before this
                    // callback returns.
                    editor.commit();
                }
                Log.v("Premium",
                        "Error: " + result.getMessage() + "    resp:"
                                + result.getResponse());
            } else if (purchase.getSku().equals("pro_version")) {
                Constants.PREMIUM = true;
                SharedPreferences.Editor editor = mPrefs.edit();
                editor.putBoolean("premium", true);
                editor.commit();
                // The dialog is shown through the host's support fragment manager with a null tag.
                PremiumDialog premiumDialog = new PremiumDialog();
                premiumDialog.show(mBridge.getMainSupportFragmentManager(),
                        null);
            }
        }
    };
    
    private void showToast(String message) {
        // Built from the current activity's application context and shown for the long duration.
        Toast.makeText(getActivity().getApplicationContext(), message,
                Toast.LENGTH_LONG).show();
    }

}
