package com.mopub.network;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for the MoPub ad SDK's impression data: the ad unit and the network that served it. */
public class ImpressionData {
    /**
     * Only two fields here; the SDK's impression data also carries revenue and more.
     */
    private final String adUnitId;
    private final String networkName;

    ImpressionData(String adUnitId, String networkName) {
        this.adUnitId = adUnitId;
        this.networkName = networkName;
    }

    public String getNetworkName() {
        return networkName;
    }

    public JSONObject getJsonRepresentation() {
        JSONObject json = new JSONObject();
        try {
            json.put("adunit_id", adUnitId);
            json.put("network_name", networkName);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }
}
