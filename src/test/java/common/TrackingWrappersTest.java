/*
 * Checks the Crashlytics, Flurry and AppsFlyer wrappers after AppActivity's onCreate has handed
 * them the activity. Shadows record each Flurry event with the status Flurry returned, and each
 * AppsFlyer event. The Crashlytics report is read back from Robolectric's log under the tag
 * "Crashlytics".
 */
package common;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryEventRecordStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import word.tower.puzzle.AppActivity;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TrackingWrappersTest.ShadowFlurryAgent.class, ShadowAppsFlyerLib.class})
public class TrackingWrappersTest {
    /** Records each event that reaches Flurry with what Flurry answered. */
    @Implements(FlurryAgent.class)
    public static class ShadowFlurryAgent {
        static final List<String> events = new ArrayList<>();

        @Implementation
        protected static FlurryEventRecordStatus logEvent(String key, Map<String, String> params) {
            // The real logEvent runs first, so each recorded entry carries the status Flurry
            // actually returned.
            FlurryEventRecordStatus status = Shadow.directlyOn(FlurryAgent.class, "logEvent",
                    ClassParameter.from(String.class, key), ClassParameter.from(Map.class, params));
            events.add(key + " " + params + " " + status);
            return status;
        }
    }

    @Before
    public void startApp() {
        ShadowFlurryAgent.events.clear();
        ShadowAppsFlyerLib.events.clear();
        // The activity is not kept; building it only runs onCreate, which hands it to the
        // wrappers.
        Robolectric.buildActivity(AppActivity.class).setup();
    }

    @Test
    public void caughtScriptErrorIsReportedWithAllItsParts() {
        CrashlyticsWrapper.logCaughtException("TypeError", "x is undefined", "onTouch(event)",
                new String[] {"onTouch@game.js:12", "dispatch@engine.js:80"});
        Throwable reported = null;
        // Keeps the last log item under that tag that has a throwable; if there is none, reported
        // stays null and the next line fails.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Crashlytics")) {
            if (item.throwable != null) {
                reported = item.throwable;
            }
        }
        // The message joins the parts as "type: message (location)".
        assertEquals("TypeError: x is undefined (onTouch(event))", reported.getMessage());
        StackTraceElement[] frames = reported.getStackTrace();
        // Each stack string becomes one frame, in order, with the whole string as the frame's
        // method name.
        assertEquals(2, frames.length);
        assertEquals("onTouch@game.js:12", frames[0].getMethodName());
        assertEquals("dispatch@engine.js:80", frames[1].getMethodName());
    }

    @Test
    public void flurryRecordsEachEventWithItsValues() {
        FlurryWrapper.init("FLURRY_KEY");
        FlurryWrapper.logEvent("level_start", Collections.singletonMap("level", "3"));
        // After init with a key, Flurry returns kFlurryEventRecorded for the event.
        assertEquals(Collections.singletonList("level_start {level=3} kFlurryEventRecorded"), ShadowFlurryAgent.events);
    }

    @Test
    public void appsFlyerGetsEventsPurchasesAndBareImpressions() {
        AppsFlyerWrapper.logEvent("level_complete", Collections.singletonMap("level", "3"));
        AppsFlyerWrapper.logPurchase(1.99f);
        // With a null network name, the impression's only value is the ad unit under the key
        // "MoPub".
        AppsFlyerWrapper.logImpression("BANNER_AD_UNIT", null);
        // The float 1.99f is recorded as af_revenue=1.99.
        assertEquals(Arrays.asList("level_complete {level=3}", "af_purchase {af_revenue=1.99}",
                "af_ad_view {MoPub=BANNER_AD_UNIT}"), ShadowAppsFlyerLib.events);
    }
}
