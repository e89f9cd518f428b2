/*
 * Builder settings other than the ad unit ID are dropped in this stub, while the MoPub SDK's
 * builder keeps them for its start.
 */
package com.mopub.common;

import com.mopub.common.logging.MoPubLog;

import java.util.Map;

/** Stand-in for the MoPub ad SDK's start settings: it keeps only the ad unit ID it logs. */
public class SdkConfiguration {
    private final String adUnitId;

    private SdkConfiguration(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public static class Builder {
        private final String adUnitId;

        public Builder(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder withLogLevel(MoPubLog.LogLevel logLevel) {
            return this;
        }

        public Builder withLegitimateInterestAllowed(boolean allowed) {
            return this;
        }

        public Builder withMediatedNetworkConfiguration(String adapterClassName, Map<String, String> configuration) {
            return this;
        }

        public SdkConfiguration build() {
            return new SdkConfiguration(adUnitId);
        }
    }
}
