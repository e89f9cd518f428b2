/*
 * Static bridge to the AppsFlyer SDK for one activity. init stores the activity, registers a
 * listener that only logs install and attribution results, and starts tracking. The logging
 * methods turn their arguments into a Map of String to Object and send it with trackEvent, using
 * the stored activity. They therefore need init(Activity) to have run first.
 */
package common;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.mopub.network.ImpressionData;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerWrapper {

    private static final String APPSFLYER_KEY = "YOUR_APPSFLYER_DEV_KEY";

    private static String TAG = "AppsFlyerWrapper";
    private static Activity activity;


    public static void init(Activity acti) {
        activity = acti;

        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> map) {
                // String.valueOf turns a missing status into "null", so the comparison never
                // throws; any status other than "Non-organic" is logged as organic.
                if (String.valueOf(map.get("af_status")).equals("Non-organic")) {
                    String mediaSource = String.valueOf(map.get("media_source"));
                    String campaign = String.valueOf(map.get("campaign"));
                    Log.i(TAG, "This is a non-organic install. Media source: " + mediaSource + " Campaign: " + campaign);
                } else {
                    Log.i(TAG, "This is an organic install");
                }
            }

            @Override
            public void onInstallConversionFailure(String s) {
                Log.i(TAG, "error getting conversion data: " + s);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> map) {
                for (String key: map.keySet()) {
                    Log.i(TAG, "attribute: " + key + " = " + map.get(key));
                }
            }

            @Override
            public void onAttributionFailure(String s) {
                Log.i(TAG, "error onAttributionFailure : " + s);
            }
        };
        AppsFlyerLib.getInstance().init(APPSFLYER_KEY, conversionListener, acti);
        AppsFlyerLib.getInstance().startTracking(acti.getApplication());
        Log.i(TAG, " init !");
    }

    public static void init(String key) {}

    public static void logEvent(String key, Map<String, String> keyValue) {
        Log.d(TAG, "logEvent: " + key);
        Log.d(TAG, "logEvent: " + keyValue);

        Map<String, Object> params = new HashMap<>();
        // Copied entry by entry because trackEvent takes Map<String, Object>, to which Map<String,
        // String> cannot be assigned.
        for (String pKey : keyValue.keySet()) {
            params.put(pKey, keyValue.get(pKey));
        }
        AppsFlyerLib.getInstance().trackEvent(activity, key, params);
    }

    public static void logPurchase (float amount) {
        Log.d(TAG, "logPurchase: " + amount);
        Map<String, Object> purchase = new HashMap<>();
        // The float is boxed as a Float revenue value, for example 4.99f stays 4.99.
        purchase.put("af_revenue", amount);
        AppsFlyerLib.getInstance().trackEvent(activity, "af_purchase", purchase);
    }

    public static void logImpression(String key, @Nullable ImpressionData impressionData) {
        Log.d(TAG, "logImpression: " + key);
        Map<String, Object> data = new HashMap<>();
        if (impressionData != null) {
            String jsonData = impressionData.getJsonRepresentation().toString();
            // fastjson's JSONObject is a Map<String, Object>, so the impression's top-level JSON
            // fields become the event parameters.
            data = JSONObject.parseObject(jsonData);
        } else {
            // Without impression data, only the ad key is sent, under "MoPub".
            data.put("MoPub", key);
        }
        AppsFlyerLib.getInstance().trackEvent(activity, "af_ad_view", data);
    }
}
