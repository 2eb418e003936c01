/*
 * Shows a full-screen rating prompt that the user cannot cancel and that closes itself after five
 * seconds. While it shows, the host activity is told to block its back button. Tapping anywhere on
 * the content opens the app's store page if some installed activity can handle the market link.
 * The host must be passed to setActivity before the dialog is created, or the back button is never
 * blocked.
 */
package us.pelvalix.record;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

public class RatingDialog extends DialogFragment {

    private MainActivity mActivity;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        if(mActivity != null)
            mActivity.setBlockBackButton(true);

        Dialog dialog = new Dialog(getActivity());
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // The fragment flag is needed too, because DialogFragment applies its own cancelable
        // setting to the dialog and would override the two calls above.
        setCancelable(false);

        LayoutInflater inflater = LayoutInflater.from(getActivity().getApplicationContext());
        View v = inflater.inflate(R.layout.rating_dialog, null);
        dialog.setContentView(v);
        dialog.getWindow().setBackgroundDrawableResource(R.color.translucent_white);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        v.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // Checking for a handler first avoids an ActivityNotFoundException when no store
                // app is installed.
                if (getActivity().getPackageManager().queryIntentActivities(goToMarket, 0).size() > 0) {
                    startActivity(goToMarket);
                }
            }
        });

        // close the dialog automatically after 5 seconds
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Unblocks the back button before dismissing, so the host is not left blocked once
                // the dialog is gone.
                if(mActivity != null)
                    mActivity.setBlockBackButton(false);
                // The state may already be saved if the user has left the app, so the fragment is
                // removed allowing state loss.
                try {
                    dismissAllowingStateLoss();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }, 5000);
        return dialog;
    }


    public void setActivity(MainActivity activity){
        mActivity = activity;
    }

}
