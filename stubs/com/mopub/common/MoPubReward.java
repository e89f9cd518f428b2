package com.mopub.common;

/** Stand-in for the MoPub ad SDK's reward of a rewarded video played to the end. */
public class MoPubReward {
}
