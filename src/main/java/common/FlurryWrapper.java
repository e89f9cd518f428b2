/*
 * Static bridge to the Flurry SDK. init(Activity) must run before init(String), because the
 * builder uses the stored activity.
 */
package common;

import android.app.Activity;
import android.util.Log;

import com.flurry.android.FlurryAgent;

import java.util.Map;

public class FlurryWrapper  {
    private static String TAG = "FlurryWrapper";
    private static Activity activity;

    public static void init(Activity acti){
        activity = acti;
    }
    public static void init(String key) {
        // Sessions resume if the app returns within 10,000 ms.
        new FlurryAgent.Builder()
        .withLogEnabled(true)
        .withCaptureUncaughtExceptions(true)
        .withContinueSessionMillis(10000)
        .withLogLevel(Log.VERBOSE)
        .build(activity, key);
    }

    public static void logEvent(String key, Map<String, String> params) {
        FlurryAgent.logEvent(key, params);
    }
}
