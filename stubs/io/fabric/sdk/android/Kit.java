package io.fabric.sdk.android;

import android.content.Context;

/** Stand-in for a Fabric kit, a service that Fabric starts. */
public abstract class Kit {
    protected abstract void onStart(Context context);
}
