package com.mopub.mobileads;

/** Stand-in for the MoPub ad SDK's load failure reasons. */
public enum MoPubErrorCode {
    /**
     * Only one code here; the SDK defines many failure reasons.
     */
    MISSING_AD_UNIT_ID
}
