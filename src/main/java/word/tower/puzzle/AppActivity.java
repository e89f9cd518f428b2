package word.tower.puzzle;

import android.app.Activity;
import android.os.Bundle;

import common.AppsFlyerWrapper;
import common.CrashlyticsWrapper;
import common.FlurryWrapper;
import common.MoPubWrapper;
import common.PlatformUtils;

/**
 * The launcher activity: hands itself to each wrapper, which the native engine then calls.
 */
public class AppActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The wrappers get the activity only after super.onCreate. Each keeps it in a static
        // field, as AppActivityTest checks.
        PlatformUtils.init(this);
        CrashlyticsWrapper.init(this);
        FlurryWrapper.init(this);
        AppsFlyerWrapper.init(this);
        MoPubWrapper.init(this);
    }
}
