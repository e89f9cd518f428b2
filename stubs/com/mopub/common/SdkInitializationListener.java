package com.mopub.common;

/** Stand-in for the MoPub ad SDK's start listener. */
public interface SdkInitializationListener {
    void onInitializationFinished();
}
