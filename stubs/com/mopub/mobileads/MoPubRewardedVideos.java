package com.mopub.mobileads;

import android.text.TextUtils;

import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;
import com.mopub.network.ImpressionsEmitter;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the MoPub ad SDK's rewarded videos: a video loads at once, is ready until shown, and
 * a show reports started, completed with a reward, then closed.
 */
public class MoPubRewardedVideos {
    private static final Set<String> loaded = new HashSet<>();
    private static MoPubRewardedVideoListener listener;

    public static void setRewardedVideoListener(MoPubRewardedVideoListener rewardedVideoListener) {
        listener = rewardedVideoListener;
    }

    /**
     * Nothing is fetched here: any non-empty ad unit ID loads on the next main-looper turn.
     */
    public static void loadRewardedVideo(final String adUnitId) {
        MoPub.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(adUnitId)) {
                    listener.onRewardedVideoLoadFailure(adUnitId, MoPubErrorCode.MISSING_AD_UNIT_ID);
                } else {
                    loaded.add(adUnitId);
                    listener.onRewardedVideoLoadSuccess(adUnitId);
                }
            }
        });
    }

    public static boolean hasRewardedVideo(String adUnitId) {
        return loaded.contains(adUnitId);
    }

    /**
     * No video plays in this stub. Started, completed with an empty reward, then closed are posted
     * in that order, even for a unit that was not loaded.
     */
    public static void showRewardedVideo(final String adUnitId) {
        loaded.remove(adUnitId);
        ImpressionsEmitter.send(adUnitId);
        MoPub.post(new Runnable() {
            @Override
            public void run() {
                listener.onRewardedVideoStarted(adUnitId);
            }
        });
        MoPub.post(new Runnable() {
            @Override
            public void run() {
                listener.onRewardedVideoCompleted(Collections.singleton(adUnitId), new MoPubReward());
            }
        });
        MoPub.post(new Runnable() {
            @Override
            public void run() {
                listener.onRewardedVideoClosed(adUnitId);
            }
        });
    }
}
