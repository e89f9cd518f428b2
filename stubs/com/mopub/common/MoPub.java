package com.mopub.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for the MoPub ad SDK, which no registry serves: it starts at once and, like the SDK,
 * reports every listener call on the main looper, never inside the call that caused it.
 */
public class MoPub {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Ignores the context, which the SDK uses when it starts.
     */
    public static void initializeSdk(Context context, SdkConfiguration configuration,
                                     final SdkInitializationListener listener) {
        Log.d("MoPub", "initializeSdk for " + configuration.getAdUnitId());
        post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationFinished();
            }
        });
    }

    /** Runs a listener call later on the main looper; the other stand-ins report through it. */
    public static void post(Runnable call) {
        MAIN.post(call);
    }
}
