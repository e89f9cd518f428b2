/*
 * Shadows AppsFlyerLib for MoPubWrapperTest and TrackingWrappersTest, which both name it in
 * @Config. The list is static, so each test clears it before it starts.
 */
package common;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Records each event that reaches AppsFlyer, as its name and sorted values, then hands it on to the SDK. */
@Implements(AppsFlyerLib.class)
public class ShadowAppsFlyerLib {
    static final List<String> events = new ArrayList<>();

    @RealObject
    private AppsFlyerLib realLib;

    @Implementation
    protected void trackEvent(Context context, String name, Map<String, Object> values) {
        // The TreeMap sorts the values by key, so an entry reads the same in any map order, e.g.
        // "af_ad_view {adunit_id=..., network_name=...}".
        events.add(name + " " + new TreeMap<>(values));
        // Calls the real trackEvent, so the SDK still gets the event after it is recorded.
        Shadow.directlyOn(realLib, AppsFlyerLib.class, "trackEvent", ClassParameter.from(Context.class, context),
                ClassParameter.from(String.class, name), ClassParameter.from(Map.class, values));
    }
}
