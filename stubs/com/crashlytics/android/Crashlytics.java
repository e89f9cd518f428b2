package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

import io.fabric.sdk.android.Kit;

/**
 * Stand-in for the Crashlytics crash reporting service, which no registry serves: once Fabric has
 * started it, a reported throwable goes to the log with its stack trace.
 */
public class Crashlytics extends Kit {
    private static final String TAG = "Crashlytics";
    private static volatile boolean started = false;

    @Override
    protected void onStart(Context context) {
        started = true;
        Log.i(TAG, "started for " + context.getPackageName());
    }

    public static void logException(Throwable throwable) {
        if (started) {
            Log.e(TAG, "caught exception reported", throwable);
        } else {
            Log.w(TAG, "Crashlytics is not started; not reported: " + throwable);
        }
    }
}
