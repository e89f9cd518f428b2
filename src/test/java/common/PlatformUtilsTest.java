/*
 * Checks PlatformUtils inside a fresh AppActivity, with nativeInit shadowed so that each screen
 * size sent to the engine is recorded and can be counted. It also checks the version facts read
 * from the manifest, and that the advertising ID is read on a worker thread and kept.
 */
package common;

import android.app.Activity;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import word.tower.puzzle.AppActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlatformUtilsTest.ShadowPlatformUtils.class)
public class PlatformUtilsTest {
    /** Records what the native engine would receive. */
    @Implements(PlatformUtils.class)
    public static class ShadowPlatformUtils {
        /**
         * Static and cleared before each test; each entry holds width, height, top margin and
         * bottom margin.
         */
        static final List<int[]> nativeInits = new ArrayList<>();

        @Implementation
        protected static void nativeInit(int width, int height, int marginTop, int marginBottom) {
            nativeInits.add(new int[] {width, height, marginTop, marginBottom});
        }
    }

    private Activity activity;

    @Before
    public void startApp() {
        ShadowPlatformUtils.nativeInits.clear();
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @Test
    public void screenSizeReachesTheEngineOnceFromTheInsetPass() {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        assertEquals(1, ShadowPlatformUtils.nativeInits.size());
        // Width and height match the display metrics, and both margins are 0 in this window.
        assertArrayEquals(new int[] {metrics.widthPixels, metrics.heightPixels, 0, 0}, ShadowPlatformUtils.nativeInits.get(0));

        // The insets are dispatched a second time, and the engine still gets no second nativeInit.
        activity.getWindow().getDecorView().dispatchApplyWindowInsets(activity.getWindow().getDecorView().getRootWindowInsets());
        assertEquals(1, ShadowPlatformUtils.nativeInits.size());
    }

    @Test
    public void appFactsComeFromTheManifest() {
        // Both are returned as strings: version code 73 and version name 2.8.1.
        assertEquals("73", PlatformUtils.getVersion());
        assertEquals("2.8.1", PlatformUtils.getVerStr());
        assertEquals(activity.getString(word.tower.puzzle.R.string.app_name), PlatformUtils.getAppName());
    }

    @Test
    public void advertisingIdIsKeptOnAWorkerThreadAndEmptyOnTheMainThread() throws Exception {
        ExecutorService worker = Executors.newSingleThreadExecutor();
        // Two calls on the same worker thread give the same non-empty ID, while the test thread,
        // which Robolectric runs as the main thread, gets "".
        String first = worker.submit(PlatformUtils::getADID).get();
        String second = worker.submit(PlatformUtils::getADID).get();
        worker.shutdown();
        assertFalse(first.isEmpty());
        assertEquals(first, second);
        assertEquals("", PlatformUtils.getADID());
    }
}
