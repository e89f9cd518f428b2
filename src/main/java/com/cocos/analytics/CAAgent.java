package com.cocos.analytics;

import android.content.Context;

/**
 * The analytics agent: holds the app's Context and the address that events are uploaded to,
 * both handed in by init.
 */
public final class CAAgent {
    /**
     * The one agent for the process. Its fields stay null until init sets them.
     */
    private static final CAAgent instance = new CAAgent();
    private volatile Context context;
    private volatile String serverUrl;

    private CAAgent() {
    }

    public static void init(Context context, String serverUrl) {
        instance.serverUrl = serverUrl;
        // The address is written before the context. isInited tests the context, so a thread that
        // sees it inited also sees the address.
        instance.context = context.getApplicationContext();
    }

    public static boolean isInited() {
        return instance.context != null;
    }

    public static CAAgent sharedInstance() {
        return instance;
    }

    /** Null until init. */
    public Context getContext() {
        return context;
    }

    public String getServerUrl() {
        return serverUrl;
    }
}
