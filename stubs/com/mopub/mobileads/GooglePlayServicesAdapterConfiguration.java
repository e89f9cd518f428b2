package com.mopub.mobileads;

/** Stand-in for the MoPub ad SDK's Google mediation adapter; only its class name is used. */
public class GooglePlayServicesAdapterConfiguration {
}
