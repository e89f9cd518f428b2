/*
 * Drives banner, interstitial and rewarded-video ads through the MoPub SDK for native code. Native
 * code calls the public static methods here and receives ad events through the native callback
 * methods at the end. init must run first to store the Activity; configureWithApplicationID then
 * starts the SDK on the UI thread. Only after its completion listener sets isMoPubInited do
 * showBanner, initInterstitial and initReward do anything. Each ad kind keeps its own AdState in a
 * static field, which SDK listener callbacks change and which is read to decide whether to load
 * again. An impression listener records which mediated network served each ad unit, for the
 * network-name getters.
 */
package common;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.sdk.AppLovinSdk;
import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.logging.MoPubLog;
import com.mopub.mobileads.GooglePlayServicesAdapterConfiguration;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideos;
import com.mopub.mobileads.MoPubView;
import com.mopub.network.ImpressionData;
import com.mopub.network.ImpressionListener;
import com.mopub.network.ImpressionsEmitter;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONException;

public class MoPubWrapper {
    /**
     * The banner uses NOT_INITED, INITING and INITED to create its view once. Interstitial and
     * rewarded ads use NOT_LOADED, LOADING and LOADED to gate loads.
     */
    private enum AdState{
        NOT_INITED,
        INITING,
        INITED,
        NOT_LOADED,
        LOADING,
        LOADED,
    }

    /**
     * All state is static and shared by every caller; it is written inside UI-thread runnables and
     * SDK listener callbacks.
     */
    private static AdState mBannerAdState = AdState.NOT_INITED;
    private static AdState mInterstitialAdState = AdState.NOT_LOADED;
    private static AdState mRewardedVideoAdState = AdState.NOT_LOADED;

    /**
     * Set by init. Every method that posts work with context.runOnUiThread dereferences it, so
     * calling those before init throws a NullPointerException.
     */
    private static Activity context;
    /**
     * Carries whether the reward was earned from onRewardedVideoCompleted to
     * onRewardedVideoClosed, which reads it and then clears it.
     */
    private static boolean mRewardedVideoAdIsCompleted = false;
    /**
     * Becomes true only in the SDK completion listener and is never reset. Until then showBanner,
     * initInterstitial and initReward return without doing anything.
     */
    private static boolean isMoPubInited = false;

    private static MoPubView mBannerAd;
    private static MoPubInterstitial mInterstitialAd;

    /**
     * Replaced by initBanner, initInterstitial and initReward. The impression listener compares
     * incoming unit IDs against these current values.
     */
    private static String mBannerAdID = "YOUR_BANNER_AD_UNIT_ID";
    private static String mIntersAdID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    private static String mRewardAdID = "YOUR_REWARDED_AD_UNIT_ID";

    /**
     * Each name is empty until an impression for that unit arrives, and each later impression for
     * the unit overwrites it.
     */
    private static String mBannerNetwork = "";
    private static String mIntersNetwork = "";
    private static String mRewardNetwork = "";

    private static String TAG = "MoPubWrapper";

    private static ImpressionListener mImpressionListener;

    /**
     * Only stores the Activity; it does not start the SDK.
     */
    public static void init(Activity context){
        Log.d(TAG, "init: ");
        MoPubWrapper.context = context;
    }

    public static void configureWithApplicationID(final String appId){
        // The setup is posted to the UI thread, so this method returns before the SDK is ready;
        // completion is visible only through isMoPubInited.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "configureWithApplicationID: ");
                // An empty map is passed, so the Google Play Services adapter gets no extra
                // settings.
                HashMap<String, String> googlePlayServicesConfig = new HashMap<String, String>();

                SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(appId)
                        .withLogLevel(MoPubLog.LogLevel.DEBUG)
                        .withLegitimateInterestAllowed(false)
                        .withMediatedNetworkConfiguration(GooglePlayServicesAdapterConfiguration.class.getName(), googlePlayServicesConfig)
                        .build();
                // The AppLovin SDK is started just before MoPub, in the same runnable.
                AppLovinSdk.initializeSdk(context);
                MoPub.initializeSdk(context, sdkConfiguration, new SdkInitializationListener(){
                    @Override
                    public void onInitializationFinished() {
                        Log.d(TAG, "onInitializationFinished: ");
                        // The listener is created only once initialization finishes, so
                        // impressions before that are neither logged nor attributed.
                        mImpressionListener = new ImpressionListener() {
                            @Override
                            public void onImpression(
                                    @NonNull final String adUnitId,
                                    @Nullable final ImpressionData data) {
                                Log.i("ILRD", "impression for adUnitId= " + adUnitId);
                                if (data == null) {
                                    Log.w("ILRD", "impression data not available for adUnitId= " + adUnitId);
                                } else {
                                    try {
                                        // toString(2) can throw JSONException. In that case
                                        // logImpression and the network assignment below are
                                        // skipped, because they follow it in the same try block.
                                        Log.i("ILRD", "impression data adUnitId= " + adUnitId + "data=\n" + data.getJsonRepresentation().toString(2));
                                        AppsFlyerWrapper.logImpression(adUnitId, data);
                                        // Attribution uses the IDs current at impression time. An
                                        // impression whose unit matches none of the three, for
                                        // example after an ID was replaced, changes no name.
                                        if (adUnitId.equals(mBannerAdID)){
                                            mBannerNetwork = data.getNetworkName();
                                        }else if (adUnitId.equals(mIntersAdID)){
                                            mIntersNetwork = data.getNetworkName();
                                        }else if (adUnitId.equals(mRewardAdID)){
                                            mRewardNetwork = data.getNetworkName();
                                        }
                                    } catch (JSONException e) {
                                        Log.e("ILRD", "Can't format impression data. e=" + e.toString());
                                    }
                                }
                            }
                        };
                        ImpressionsEmitter.addListener(mImpressionListener);
                        // The flag is set after the listener is registered, so ad calls that pass
                        // the flag check run with impression tracking already in place.
                        isMoPubInited = true;
                    }
                });

            }
        });
    }

    /**
     * Only logs.
     */
    public static void _showTestSuit(){
        Log.d(TAG, "_showTestSuit");
    }

    /**
     * Only stores the ID. showBanner reads it when it first creates the view, so it must be set
     * before that first call to affect the banner itself.
     */
    public static void initBanner(final String placement, final String bannerAdID){
        mBannerAdID = bannerAdID;
    }

    public static void showBanner(){
        // Calls made before SDK initialization are dropped, not queued; the caller must call again
        // later.
        if (!isMoPubInited){
            return;
        }
        Log.d(TAG, "showBanner: ");
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // runOnUiThread runs its action at once when already on the UI thread. The state
                // therefore goes NOT_INITED to INITING to INITED within this run, and the
                // visibility check below shows the new banner in the same call.
                if (mBannerAdState == AdState.NOT_INITED){
                    mBannerAdState = AdState.INITING;
                    Log.d(TAG, "initBanner: ");
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mBannerAd = new MoPubView(context);
                            // The banner view has a fixed 50 dp height.
                            mBannerAd.setAdSize(MoPubView.MoPubAdSize.HEIGHT_50);
                            mBannerAd.setAdUnitId(mBannerAdID);
                            mBannerAd.setBannerAdListener(new MoPubView.BannerAdListener() {
                                @Override
                                public void onBannerLoaded(MoPubView banner) {
                                    FlurryWrapper.logEvent("BannerLoaded", new HashMap<String, String>());
                                    Log.d(TAG, "onBannerLoaded: ");
                                }
                                @Override
                                public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
                                    Log.d(TAG, "onBannerFailed: ");
                                }
                                @Override
                                public void onBannerClicked(MoPubView banner) {
                                    Log.d(TAG, "onBannerClicked: ");
                                    bannerClickCallback();
                                }
                                @Override
                                public void onBannerExpanded(MoPubView banner) {
                                    Log.d(TAG, "onBannerExpanded: ");
                                }
                                @Override
                                public void onBannerCollapsed(MoPubView banner) {
                                    Log.d(TAG, "onBannerCollapsed: ");
                                }
                            });
                            // The view is added once on top of the activity content, centred at
                            // the bottom. After that it is only enabled and shown, or disabled and
                            // hidden.
                            FrameLayout.LayoutParams bannerLayout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            bannerLayout.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                            context.addContentView(mBannerAd, bannerLayout);
                            mBannerAd.loadAd();
                            FlurryWrapper.logEvent("BannerToShow", new HashMap<String, String>());
                            mBannerAdState = AdState.INITED;
                        }
                    });
                }
                // Calls after the first skip creation and only undo a previous hideBanner.
                if (mBannerAdState == AdState.INITED){
                    if (mBannerAd != null){
                        mBannerAd.setEnabled(true);
                        mBannerAd.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }
    public static void hideBanner(){
        Log.d(TAG, "hideBanner: ");
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Before the banner exists this does nothing, so a hide issued before the first
                // show does not stop that show.
                if (mBannerAdState == AdState.INITED){
                    if (mBannerAd != null){
                        mBannerAd.setEnabled(false);
                        mBannerAd.setVisibility(View.GONE);
                    }
                }
            }
        });
    }
    /**
     * Only starts a load when the state is NOT_LOADED. The state returns to NOT_LOADED on a failed
     * load or a dismissal, so calling this again retries or loads the next one. The state is checked
     * here but changed later on the UI thread, so two quick calls can both create an interstitial;
     * the earlier one is destroyed.
     */
    public static void initInterstitial(final String id){
        if (!isMoPubInited){
            return;
        }
        Log.d(TAG, "initInterstitial: ");
        if (mInterstitialAdState == AdState.NOT_LOADED){
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The ID is stored before the ad is created, so impressions from this unit are
                    // attributed to the interstitial network name.
                    mIntersAdID = id;
                    if(mInterstitialAd != null){
                        mInterstitialAd.destroy();
                    }
                    mInterstitialAd = new MoPubInterstitial(context, id);
                    // LOADING makes further initInterstitial calls no-ops until a failure or
                    // dismissal sets NOT_LOADED again.
                    mInterstitialAdState = AdState.LOADING;
                    mInterstitialAd.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
                        @Override
                        public void onInterstitialLoaded(MoPubInterstitial interstitial) {
                            Log.d(TAG, "onInterstitialLoaded: ");
                            // LOADED is not read by isInterstitialReady or playInterstitial; both
                            // ask the ad object itself.
                            mInterstitialAdState = AdState.LOADED;
                        }

                        @Override
                        public void onInterstitialClicked(MoPubInterstitial interstitial) {
                            Log.d(TAG, "onInterstitialClicked: ");
                            interstitialClickCallback();
                        }

                        @Override
                        public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                            Log.d(TAG, "onInterstitialDismissed: ");
                            // Nothing reloads automatically; the next initInterstitial call
                            // creates and loads a fresh ad.
                            mInterstitialAdState = AdState.NOT_LOADED;
                            interstitialCloseCallback();
                        }

                        @Override
                        public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                            Log.d(TAG, "onInterstitialFailed: " + errorCode);
                            // A failed load is not retried here; it waits for the next
                            // initInterstitial call.
                            mInterstitialAdState = AdState.NOT_LOADED;
                        }

                        @Override
                        public void onInterstitialShown(MoPubInterstitial interstitial) {
                            Log.d(TAG, "onInterstitialShown: ");
                            interstitialCallback();
                        }
                    });
                    mInterstitialAd.load();
                }
            });
        }
    }
    /**
     * Returns false until the first initInterstitial runnable has created an ad, and false while
     * that ad is still loading.
     */
    public static boolean isInterstitialReady(){
        Log.d(TAG, "isInterstitialReady: ");
        if(mInterstitialAd != null){
            return mInterstitialAd.isReady();
        }
        return false;
    }
    public static void playInterstitial(){
        Log.d(TAG, "playInterstitial: ");
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Readiness is checked again on the UI thread. When the ad is not ready the call
                // only logs, and no native callback fires.
                if(mInterstitialAd != null && mInterstitialAd.isReady()){
                    mInterstitialAd.show();
                }else{
                    Log.d(TAG, "The interstitial wasn't loaded yet.");
                }

            }
        });

    }

    public static void initReward(final String rewardAdID){
        if (!isMoPubInited){
            return;
        }
        Log.d(TAG, "initReward: ");
        // The state changes to LOADING only inside the runnable of loadRewardedVideoAd, so it is
        // still NOT_LOADED when this check runs.
        if (mRewardedVideoAdState == AdState.NOT_LOADED){
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mRewardAdID = rewardAdID;
                    // Loads directly with the new ID, then replaces any earlier rewarded listener
                    // with a new one.
                    MoPubRewardedVideos.loadRewardedVideo(rewardAdID);
                    MoPubRewardedVideos.setRewardedVideoListener(new MoPubRewardedVideoListener() {
                        @Override
                        public void onRewardedVideoLoadSuccess(String adUnitId) {
                            Log.d(TAG, "onRewardedVideoLoadSuccess: ");
                            // This class only ever compares the rewarded state with NOT_LOADED, so
                            // LOADED and LOADING behave the same here.
                            mRewardedVideoAdState = AdState.LOADED;
                        }

                        @Override
                        public void onRewardedVideoLoadFailure(String adUnitId, MoPubErrorCode errorCode) {
                            Log.d(TAG, "onRewardedVideoLoadFailure: " + errorCode);
                            // A failed load is not retried automatically; the next initReward call
                            // or a video close starts a new load.
                            mRewardedVideoAdState = AdState.NOT_LOADED;
                        }

                        @Override
                        public void onRewardedVideoStarted(String adUnitId) {
                            Log.d(TAG, "onRewardedVideoStarted: ");
                        }

                        @Override
                        public void onRewardedVideoPlaybackError(String adUnitId, MoPubErrorCode errorCode) {
                            Log.d(TAG, "onRewardedVideoPlaybackError: ");
                        }

                        @Override
                        public void onRewardedVideoClicked(@NonNull String adUnitId) {
                            Log.d(TAG, "onRewardedVideoClicked: ");
                            rewardClickCallback();
                        }

                        @Override
                        public void onRewardedVideoClosed(String adUnitId) {
                            Log.d(TAG, "onRewardedVideoClosed: ");
                            // The state is reset before the reload so loadRewardedVideoAd passes
                            // its NOT_LOADED check and fetches the next video.
                            mRewardedVideoAdState = AdState.NOT_LOADED;
                            loadRewardedVideoAd();
                            // Example: if the video was watched to the end, rewardCallback already
                            // fired and only rewardCloseCallback(true) follows. If it was closed
                            // early, rewardFailCallback fires, then rewardCloseCallback(false).
                            if (!mRewardedVideoAdIsCompleted){
                                rewardFailCallback();
                            }
                            rewardCloseCallback(mRewardedVideoAdIsCompleted);
                            // Cleared only after both callbacks have read it, so the next video
                            // starts out unearned.
                            mRewardedVideoAdIsCompleted = false;
                        }

                        @Override
                        public void onRewardedVideoCompleted(Set<String> adUnitIds, MoPubReward reward) {
                            Log.d(TAG, "onRewardedVideoCompleted: ");
                            // The flag is set here and the reward is delivered to native code now,
                            // not when the video is closed.
                            mRewardedVideoAdIsCompleted = true;
                            rewardCallback();
                        }
                    });
                }
            });
            // Runnables posted to the UI thread run in order, so this one sees mRewardAdID already
            // updated. It also finds the state still NOT_LOADED, sets LOADING and loads the same
            // unit again.
            loadRewardedVideoAd();
        }
    }

    /**
     * The state check runs on the UI thread, so calls made while the video is loading or loaded do
     * nothing.
     */
    private static void loadRewardedVideoAd(){
        Log.d(TAG, "loadRewardedVideoAd: ");
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mRewardedVideoAdState == AdState.NOT_LOADED){
                    mRewardedVideoAdState = AdState.LOADING;
                    MoPubRewardedVideos.loadRewardedVideo(mRewardAdID);
                }
            }
        });
    }

    public static boolean isRewardReady(){
        Log.d(TAG, "isRewardReady: ");
        // Asks the SDK about the current unit and does not consult mRewardedVideoAdState.
        return MoPubRewardedVideos.hasRewardedVideo(mRewardAdID);
    }
    public static void playReward(){
        Log.d(TAG, "playReward: ");
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When no video is available nothing is shown and no native callback fires.
                if (MoPubRewardedVideos.hasRewardedVideo(mRewardAdID)){
                    MoPubRewardedVideos.showRewardedVideo(mRewardAdID);
                }
            }
        });

    }

    /**
     * Returns an empty string until the first banner impression.
     */
    public static String getBannerNetworkName(){
        return mBannerNetwork;
    }
    /**
     * Returns an empty string until the first impression for the interstitial unit.
     */
    public static String getInterstitialNetworkName(){
        return mIntersNetwork;
    }
    /**
     * Returns an empty string until the first impression for the rewarded unit.
     */
    public static String getRewardNetworkName(){
        return mRewardNetwork;
    }

    /**
     * Implemented in native code through JNI and invoked from the SDK listener callbacks above.
     */
    public static native void interstitialCallback();
    public static native void interstitialClickCallback();
    public static native void interstitialCloseCallback();
    public static native void rewardCallback();
    public static native void rewardFailCallback();
    public static native void rewardClickCallback();
    public static native void rewardCloseCallback(boolean isSuccess);
    public static native void bannerClickCallback();
}
