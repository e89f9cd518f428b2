package com.cocos.analytics.event;

import android.content.Context;

import java.util.Collections;

/**
 * A heartbeat: tells the service at its time that the app it comes from is still running.
 */
public class HeartbeatEvent extends EventRecord {
    public HeartbeatEvent(Context context) {
        // The only value is the app's package name, under "app".
        super("heartbeat", Collections.singletonMap("app", context.getPackageName()));
    }
}
