package io.fabric.sdk.android;

import android.content.Context;

/** Stand-in for Fabric, which no registry serves: it starts the kits it is given. */
public class Fabric {
    /**
     * Returns nothing, unlike Fabric's with, which returns the Fabric instance.
     */
    public static void with(Context context, Kit... kits) {
        for (Kit kit : kits) {
            kit.onStart(context);
        }
    }
}
