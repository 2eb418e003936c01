package us.pelvalix.record;

import android.app.Application;
import android.content.Context;

/**
 * The watch app's application; it keeps the application context that its activities hand it.
 */
public class IGApplication extends Application {
    private static Context sContext;

    public static void setContext(Context context) {
        sContext = context;
    }
}
