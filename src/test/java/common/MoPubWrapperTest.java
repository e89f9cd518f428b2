/*
 * Drives MoPubWrapper through its static entry points, as the native engine would, inside a fresh
 * AppActivity under Robolectric. Its native callbacks are replaced by a list, and AppsFlyerLib's
 * shadow records the impressions it sends. Work the wrapper posts runs only when the test idles
 * the main looper, and only then does a test check views, readiness, network names and callbacks.
 * The banner test sorts first by name and configures the SDK itself; the later tests call
 * startAds.
 */
package common;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideos;
import com.mopub.mobileads.MoPubView;
import com.mopub.network.ImpressionsEmitter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import word.tower.puzzle.AppActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MoPubWrapper's state is static for the process, so the tests run in name order, as a game's would. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MoPubWrapperTest.ShadowMoPubWrapper.class, ShadowAppsFlyerLib.class})
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MoPubWrapperTest {
    /** Records the native callbacks the engine would receive. */
    @Implements(MoPubWrapper.class)
    public static class ShadowMoPubWrapper {
        /**
         * Cleared before each test; its entries come in the order the callbacks fired.
         */
        static final List<String> callbacks = new ArrayList<>();

        @Implementation protected static void interstitialCallback() { callbacks.add("interstitial"); }
        @Implementation protected static void interstitialClickCallback() { callbacks.add("interstitialClick"); }
        @Implementation protected static void interstitialCloseCallback() { callbacks.add("interstitialClose"); }
        @Implementation protected static void rewardCallback() { callbacks.add("reward"); }
        @Implementation protected static void rewardFailCallback() { callbacks.add("rewardFail"); }
        @Implementation protected static void rewardClickCallback() { callbacks.add("rewardClick"); }
        @Implementation protected static void rewardCloseCallback(boolean isSuccess) { callbacks.add("rewardClose " + isSuccess); }
        @Implementation protected static void bannerClickCallback() { callbacks.add("bannerClick"); }
    }

    private Activity activity;

    @Before
    public void startApp() {
        ShadowMoPubWrapper.callbacks.clear();
        ShadowAppsFlyerLib.events.clear();
        // Built through setup, so onCreate runs and hands this activity to every wrapper.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    private static void runMainLooper() {
        // Runs every task posted to the main looper so far.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void startAds() {
        MoPubWrapper.configureWithApplicationID("APP_AD_UNIT");
        runMainLooper();
    }

    @Test
    public void bannerWaitsForTheSdkThenShowsHidesAndReportsClicksAndItsImpression() {
        MoPubWrapper.initBanner("bottom", "BANNER_AD_UNIT");
        MoPubWrapper.configureWithApplicationID("APP_AD_UNIT");
        MoPubWrapper.showBanner();
        MoPubWrapper.initInterstitial("INTERSTITIAL_AD_UNIT");
        MoPubWrapper.initReward("REWARDED_AD_UNIT");
        runMainLooper();
        // None of the calls made before the looper ran shows or loads anything: no banner is in
        // the content view and neither ad is ready.
        assertEquals(0, banners(activity).size());
        assertFalse(MoPubWrapper.isInterstitialReady());
        assertFalse(MoPubWrapper.isRewardReady());

        MoPubWrapper.showBanner();
        runMainLooper();
        MoPubView banner = banners(activity).get(0);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The banner's network name is ImpressionsEmitter's network name, and the other two names
        // stay empty because no interstitial or rewarded ad has been shown.
        assertEquals(ImpressionsEmitter.NETWORK_NAME, MoPubWrapper.getBannerNetworkName());
        assertEquals("", MoPubWrapper.getInterstitialNetworkName());
        assertEquals("", MoPubWrapper.getRewardNetworkName());
        // The impression reaches AppsFlyer as af_ad_view, with its values sorted by key.
        assertTrue(ShadowAppsFlyerLib.events.contains(
                "af_ad_view {adunit_id=BANNER_AD_UNIT, network_name=" + ImpressionsEmitter.NETWORK_NAME + "}"));

        MoPubWrapper.hideBanner();
        runMainLooper();
        // Hiding only sets GONE; showing again makes the same view visible and adds no second
        // banner.
        assertEquals(View.GONE, banner.getVisibility());
        MoPubWrapper.showBanner();
        runMainLooper();
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(1, banners(activity).size());

        // A click fires only bannerClick.
        banner.performClick();
        runMainLooper();
        assertEquals(Collections.singletonList("bannerClick"), ShadowMoPubWrapper.callbacks);
    }

    @Test
    public void interstitialRetriesAFailedLoadPlaysClosesAndLoadsAgain() {
        startAds();
        // An empty ad unit fails to load; the following init with a real unit loads, which makes
        // the ad ready.
        MoPubWrapper.initInterstitial("");
        runMainLooper();
        assertFalse(MoPubWrapper.isInterstitialReady());
        MoPubWrapper.initInterstitial("INTERSTITIAL_AD_UNIT");
        runMainLooper();
        assertTrue(MoPubWrapper.isInterstitialReady());

        MoPubWrapper.playInterstitial();
        runMainLooper();
        assertFalse(MoPubWrapper.isInterstitialReady());
        // Playing fires interstitial and then interstitialClose, and readiness is false again
        // until the next init.
        assertEquals(Arrays.asList("interstitial", "interstitialClose"), ShadowMoPubWrapper.callbacks);
        assertEquals(ImpressionsEmitter.NETWORK_NAME, MoPubWrapper.getInterstitialNetworkName());
        assertEquals("", MoPubWrapper.getRewardNetworkName());

        // The shown interstitial is read from the private static field before the next init
        // replaces it.
        MoPubInterstitial shown = ReflectionHelpers.getStaticField(MoPubWrapper.class, "mInterstitialAd");
        MoPubWrapper.initInterstitial("INTERSTITIAL_AD_UNIT");
        runMainLooper();
        assertTrue(MoPubWrapper.isInterstitialReady());
        // The interstitial shown before is destroyed, so it holds its listener no more.
        assertNull(ReflectionHelpers.getField(shown, "listener"));
    }

    @Test
    public void rewardedVideoRetriesAFailedLoadAndReportsHowItClosed() {
        startAds();
        MoPubWrapper.initReward("");
        runMainLooper();
        assertFalse(MoPubWrapper.isRewardReady());
        MoPubWrapper.initReward("REWARDED_AD_UNIT");
        runMainLooper();
        assertTrue(MoPubWrapper.isRewardReady());

        MoPubWrapper.playReward();
        runMainLooper();
        // A video watched to its end gives reward and then rewardClose true, and the reward is
        // ready again afterwards.
        assertEquals(Arrays.asList("reward", "rewardClose true"), ShadowMoPubWrapper.callbacks);
        assertEquals(ImpressionsEmitter.NETWORK_NAME, MoPubWrapper.getRewardNetworkName());
        assertTrue(MoPubWrapper.isRewardReady());

        // The player leaves the video before its end.
        ShadowMoPubWrapper.callbacks.clear();
        // The listener that MoPubRewardedVideos holds is called directly with a close that follows
        // no completion; this gives rewardFail and then rewardClose false.
        MoPubRewardedVideoListener listener = ReflectionHelpers.getStaticField(MoPubRewardedVideos.class, "listener");
        listener.onRewardedVideoClosed("REWARDED_AD_UNIT");
        assertEquals(Arrays.asList("rewardFail", "rewardClose false"), ShadowMoPubWrapper.callbacks);
    }

    private static List<MoPubView> banners(Activity activity) {
        // Counts only the direct children of the content view that are MoPubViews.
        List<MoPubView> banners = new ArrayList<>();
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof MoPubView) {
                banners.add((MoPubView) content.getChildAt(i));
            }
        }
        return banners;
    }
}
