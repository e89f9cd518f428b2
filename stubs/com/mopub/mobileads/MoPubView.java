package com.mopub.mobileads;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.mopub.common.MoPub;
import com.mopub.network.ImpressionsEmitter;

/**
 * Stand-in for the MoPub ad SDK's banner: a solid placeholder of its ad size that loads at once
 * and reports a click on it.
 */
public class MoPubView extends FrameLayout {
    private static final int BANNER_WIDTH_DP = 320;

    public enum MoPubAdSize {
        HEIGHT_50(50);

        private final int heightDp;

        MoPubAdSize(int heightDp) {
            this.heightDp = heightDp;
        }
    }

    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);
        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);
        void onBannerClicked(MoPubView banner);
        void onBannerExpanded(MoPubView banner);
        void onBannerCollapsed(MoPubView banner);
    }

    private String adUnitId;
    private BannerAdListener listener;

    public MoPubView(Context context) {
        super(context);
        // A solid color stands in for the served ad creative that the MoPub SDK's banner would
        // show.
        setBackgroundColor(Color.rgb(255, 193, 7));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                MoPub.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onBannerClicked(MoPubView.this);
                    }
                });
            }
        });
    }

    public void setAdSize(MoPubAdSize adSize) {
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth(Math.round(BANNER_WIDTH_DP * density));
        setMinimumHeight(Math.round(adSize.heightDp * density));
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    /**
     * No ad is requested here. A non-empty ad unit ID loads on the next main-looper turn, and an
     * impression is sent at once.
     */
    public void loadAd() {
        if (TextUtils.isEmpty(adUnitId)) {
            MoPub.post(new Runnable() {
                @Override
                public void run() {
                    listener.onBannerFailed(MoPubView.this, MoPubErrorCode.MISSING_AD_UNIT_ID);
                }
            });
            return;
        }
        MoPub.post(new Runnable() {
            @Override
            public void run() {
                listener.onBannerLoaded(MoPubView.this);
            }
        });
        ImpressionsEmitter.send(adUnitId);
    }
}
