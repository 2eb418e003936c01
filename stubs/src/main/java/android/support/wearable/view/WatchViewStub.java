package android.support.wearable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the watch support library's WatchViewStub (not served): once attached, it inflates
 * the layout given as app:rectLayout into itself and tells its listener.
 */
public class WatchViewStub extends FrameLayout {
    private final int mLayout;
    private OnLayoutInflatedListener mListener;

    public WatchViewStub(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLayout = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "rectLayout", 0);
    }

    public void setOnLayoutInflatedListener(OnLayoutInflatedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getChildCount() == 0) {
            inflate(getContext(), mLayout, this);
            if (mListener != null) {
                mListener.onLayoutInflated(this);
            }
        }
    }

    public interface OnLayoutInflatedListener {
        void onLayoutInflated(WatchViewStub stub);
    }
}
