/*
 * Shows a full-screen, untitled dialog from the premium_dialog layout over a translucent white
 * background, with an OK button that dismisses it. setActivity stores the host activity for the
 * fragment.
 */
package us.pelvalix.record;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

public class PremiumDialog extends DialogFragment {

    private MainActivity mActivity;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        Dialog dialog = new Dialog(getActivity());

        LayoutInflater inflater = LayoutInflater.from(getActivity().getApplicationContext());
        // The window feature has to be requested before setContentView, or Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v = inflater.inflate(R.layout.premium_dialog, null);
        dialog.setContentView(v);
        dialog.getWindow().setBackgroundDrawableResource(R.color.translucent_white);
        // Set after the content view so the dialog fills the whole screen.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        Button ok=(Button)v.findViewById(R.id.premium_ok);
        ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Dismissing the fragment, not just the dialog, lets the fragment manager remove
				// it.
				dismiss();
			}
		});
        return dialog;
    }


    public void setActivity(MainActivity activity){
        mActivity = activity;
    }

}
