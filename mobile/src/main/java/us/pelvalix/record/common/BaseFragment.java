/*
 * Base for fragments hosted by an activity that implements Bridge: on attach it keeps that
 * activity as mBridge and creates a Handler.
 */
package us.pelvalix.record.common;

import android.app.Activity;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;

import us.pelvalix.record.interfaces.Bridge;

public abstract class BaseFragment extends Fragment{    
    protected Bridge mBridge;
    protected View mContentView;
    protected Handler mHandler;
    
    public abstract String getFragmentTag();
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        
        // The cast throws ClassCastException if the host activity does not implement Bridge.
        mBridge = (Bridge)getActivity();
        mHandler = new Handler();
    }
}
