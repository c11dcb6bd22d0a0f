package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;

import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.heytap.msp.mobad.api.params.NativeAdError;
import com.heytap.msp.mobad.api.params.RewardVideoAdParams;

/**
 * Stand-in for the OPPO ad SDK (not the real SDK): a reward video. It plays for PLAY_MILLIS on
 * the main looper, then reports completion and the reward; a close before that reports neither.
 */
public class RewardVideoAd {
    /**
     * A fixed play time; the real SDK completes and rewards when the actual video ends.
     */
    public static final long PLAY_MILLIS = 15000;
    /** The reward scene of this stand-in's ads. */
    public static final int REWARD_SCENE = 1;
    private final Activity activity;
    private final String posId;
    private final IRewardVideoAdListener listener;
    private final AdPlaceholder placeholder;
    private long playStart;
    private final Runnable complete = new Runnable() {
        @Override
        public void run() {
            listener.onVideoPlayComplete();
            listener.onReward(REWARD_SCENE);
        }
    };

    public RewardVideoAd(Activity activity, String posId, final IRewardVideoAdListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
        placeholder = new AdPlaceholder(activity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClick(played());
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdPlaceholder.cancel(complete);
                placeholder.remove();
                listener.onVideoPlayClose(played());
            }
        });
    }

    private long played() {
        return SystemClock.uptimeMillis() - playStart;
    }

    public int getRewardScene() {
        return REWARD_SCENE;
    }

    /**
     * The params, such as the fetch timeout, are ignored by this stub; the real SDK applies them
     * to its network fetch.
     */
    public void loadAd(RewardVideoAdParams params) {
        AdPlaceholder.post(new Runnable() {
            @Override
            public void run() {
                NativeAdError error = AdPlaceholder.loadError(posId);
                if (error != null) {
                    listener.onAdFailed(error.code, error.msg);
                } else {
                    listener.onAdSuccess();
                }
            }
        });
    }

    public void showAd() {
        placeholder.attach(activity);
        playStart = SystemClock.uptimeMillis();
        AdPlaceholder.post(new Runnable() {
            @Override
            public void run() {
                listener.onVideoPlayStart();
            }
        });
        AdPlaceholder.postDelayed(complete, PLAY_MILLIS);
    }

    public void destroyAd() {
        AdPlaceholder.cancel(complete);
        placeholder.remove();
    }
}
