package com.mopub.common.logging;

/** Stand-in for the MoPub ad SDK's logging settings. */
public class MoPubLog {
    /**
     * Only DEBUG here; the SDK's LogLevel also has INFO and NONE.
     */
    public enum LogLevel {
        DEBUG
    }
}
