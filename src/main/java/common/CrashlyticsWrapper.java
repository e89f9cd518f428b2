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

    public static void logCaughtException(String name, String message, String signature, String[] stacktrace) {
    }
}
