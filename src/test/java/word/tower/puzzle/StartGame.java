/*
 * Each step first idles the main looper, so work that earlier calls posted has run before the next
 * result is read and printed as ">>> name: result". The app's log goes to stdout, so its lines mix
 * with the step lines in the order they happen. The analytics part runs on the cache's own timer,
 * so the test waits for the first upload before it destroys the cache and stops the server.
 */
package word.tower.puzzle;

import android.os.Looper;

import analytics.server.AnalyticsServer;

import com.cocos.analytics.CAAgent;
import com.cocos.analytics.event.EventRecord;
import com.cocos.analytics.storage.EventCache;

import common.AppsFlyerWrapper;
import common.CrashlyticsWrapper;
import common.FlurryWrapper;
import common.MoPubWrapper;
import common.PlatformUtils;

import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start: brings up AppActivity under Robolectric, then calls each job's entry points
 * as the native engine would and prints what they return, with the app's log.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
    @Test
    public void run() throws Exception {
        // Sends every log line that Robolectric captures to stdout.
        ShadowLog.stream = System.out;
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        step("getVersion", PlatformUtils::getVersion);
        step("getVerStr", PlatformUtils::getVerStr);
        step("getAppName", PlatformUtils::getAppName);
        step("getDeviceModel", PlatformUtils::getDeviceModel);
        step("getLanguage", PlatformUtils::getLanguage);
        // Called on a worker thread because on the main thread getADID gives "".
        step("getADID on a worker thread", () -> Executors.newSingleThreadExecutor().submit(PlatformUtils::getADID).get());

        FlurryWrapper.init("FLURRY_API_KEY");
        FlurryWrapper.logEvent("level_start", Collections.singletonMap("level", "1"));
        AppsFlyerWrapper.logEvent("level_complete", Collections.singletonMap("level", "1"));
        AppsFlyerWrapper.logPurchase(1.99f);
        CrashlyticsWrapper.logCaughtException("TypeError", "undefined is not a function", "game.js",
                new String[] {"at onTouch (game.js:12)", "at dispatch (engine.js:80)"});

        MoPubWrapper.configureWithApplicationID("APP_AD_UNIT");
        // A step that returns "done" only idles the looper after the call before it and prints a
        // marker line.
        step("configureWithApplicationID", () -> "done");
        MoPubWrapper.initBanner("bottom", "BANNER_AD_UNIT");
        MoPubWrapper.showBanner();
        step("showBanner", () -> "done");
        MoPubWrapper.hideBanner();
        step("hideBanner", () -> "done");
        MoPubWrapper.initInterstitial("INTERSTITIAL_AD_UNIT");
        // The step idles the looper before it reads readiness, so the load posted by
        // initInterstitial has run by then.
        step("isInterstitialReady", MoPubWrapper::isInterstitialReady);
        MoPubWrapper.playInterstitial();
        step("playInterstitial", () -> "done");
        MoPubWrapper.initReward("REWARDED_AD_UNIT");
        step("isRewardReady", MoPubWrapper::isRewardReady);
        MoPubWrapper.playReward();
        step("playReward", () -> "done");
        step("getBannerNetworkName", MoPubWrapper::getBannerNetworkName);
        step("getInterstitialNetworkName", MoPubWrapper::getInterstitialNetworkName);
        step("getRewardNetworkName", MoPubWrapper::getRewardNetworkName);

        AnalyticsServer server = new AnalyticsServer();
        server.start();
        // init keeps the application context taken from the activity, not the activity itself.
        CAAgent.init(activity, server.getUrl());
        EventCache cache = new EventCache();
        cache.addEvent(new EventRecord("level_start", Collections.singletonMap("level", "1")));
        cache.addEvent(new EventRecord("level_complete", Collections.singletonMap("level", "1")));
        // The cache's first flush and upload run 30 seconds after it is made.
        for (int i = 0; i < 40 && server.getUploads().isEmpty(); i++) {
            Thread.sleep(1000);
        }
        step("events uploaded", server::getUploads);
        // Destroying the cache ends its timers and upload thread before the server stops.
        cache.destroy();
        server.stop();
    }

    /** Lets the main looper run what the calls so far posted, then prints what this one returns. */
    private static void step(String call, Callable<Object> result) throws Exception {
        // Runs everything posted to the main looper so far, then calls result on this thread.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println(">>> " + call + ": " + result.call());
    }
}
