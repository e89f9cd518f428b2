package common;

import android.app.Activity;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class CrashlyticsWrapper {
    private static String TAG = "CrashlyticsWrapper";
    private static Activity activity;

    public static void init(Activity acti) {
        activity = acti;
        // Crashlytics starts reporting only after this call; init() with no arguments does
        // nothing.
        Fabric.with(acti, new Crashlytics());
    }

    public static void init() {}

    /**
     * Reports a caught script error as one Throwable: its message holds the name, message and
     * signature, and each stack line is one frame.
     */
    public static void logCaughtException(String name, String message, String signature, String[] stacktrace) {
        Throwable error = new Throwable(name + ": " + message + " (" + signature + ")");
        StackTraceElement[] frames = new StackTraceElement[stacktrace.length];
        for (int i = 0; i < stacktrace.length; i++) {
            frames[i] = new StackTraceElement(name, stacktrace[i], signature, -1);
        }
        error.setStackTrace(frames);
        Crashlytics.logException(error);
    }
}
