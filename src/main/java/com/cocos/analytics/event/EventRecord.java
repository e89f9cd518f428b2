/*
 * Builds the JSON for one analytics event: toJson puts the name under "event", the creation time
 * under "time" and the string map under "values".
 */
package com.cocos.analytics.event;

import com.cocos.analytics.util.Logger;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An analytics event: its name, the time it was made and its values.
 */
public class EventRecord {
    private final String name;
    /**
     * Set when the record is constructed, in epoch milliseconds, so the event keeps the time it
     * was made and not the time it is stored or uploaded.
     */
    private final long time = System.currentTimeMillis();
    private final Map<String, String> values;

    public EventRecord(String name, Map<String, String> values) {
        this.name = name;
        this.values = values;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("event", name);
            json.put("time", time);
            json.put("values", new JSONObject(values));
        } catch (JSONException e) {
            // A failing put is only logged, so the caller still gets the object with the keys put
            // before it.
            Logger.logException(e);
        }
        return json;
    }
}
