/*
 * Checks that the launch intent resolves to AppActivity, that the package's version and label
 * match BuildConfig, and that onCreate stored the activity in each wrapper's static field, read
 * back by reflection.
 */
package word.tower.puzzle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import common.AppsFlyerWrapper;
import common.CrashlyticsWrapper;
import common.FlurryWrapper;
import common.MoPubWrapper;
import common.PlatformUtils;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    @Test
    public void launcherStartsAppActivityAndHandsItToEachWrapper() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        assertEquals(AppActivity.class.getName(), launch.getComponent().getClassName());

        // Built from the launch intent, so the activity starts as the launcher would start it.
        Activity activity = Robolectric.buildActivity(AppActivity.class, launch).setup().get();
        PackageInfo info = app.getPackageManager().getPackageInfo(BuildConfig.APPLICATION_ID, 0);
        assertEquals(BuildConfig.VERSION_CODE, info.versionCode);
        assertEquals(BuildConfig.VERSION_NAME, info.versionName);
        assertEquals("Word Tower", info.applicationInfo.loadLabel(app.getPackageManager()).toString());

        assertSame(activity, heldBy(PlatformUtils.class, "mContext"));
        assertSame(activity, heldBy(CrashlyticsWrapper.class, "activity"));
        assertSame(activity, heldBy(FlurryWrapper.class, "activity"));
        assertSame(activity, heldBy(AppsFlyerWrapper.class, "activity"));
        assertSame(activity, heldBy(MoPubWrapper.class, "context"));
    }

    /**
     * getDeclaredField finds only fields declared on that class itself; setAccessible opens
     * private ones, and get(null) reads a static field but throws NullPointerException for an
     * instance field.
     */
    private static Object heldBy(Class<?> wrapper, String field) throws Exception {
        Field held = wrapper.getDeclaredField(field);
        held.setAccessible(true);
        return held.get(null);
    }
}
