package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.view.View;

import com.heytap.msp.mobad.api.listener.IInterstitialVideoAdListener;
import com.heytap.msp.mobad.api.params.NativeAdError;

/**
 * Stand-in for the OPPO ad SDK (not the real SDK): an interstitial video. It plays for
 * PLAY_MILLIS on the main looper; a close ends it.
 */
public class InterstitialVideoAd {
    /**
     * A fixed play time; the real SDK reports completion when the actual video ends, not after a
     * timer.
     */
    public static final long PLAY_MILLIS = 15000;
    private final Activity activity;
    private final String posId;
    private final IInterstitialVideoAdListener listener;
    private final AdPlaceholder placeholder;
    private final Runnable complete = new Runnable() {
        @Override
        public void run() {
            listener.onVideoPlayComplete();
        }
    };

    public InterstitialVideoAd(Activity activity, String posId, final IInterstitialVideoAdListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
        placeholder = new AdPlaceholder(activity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClick();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdPlaceholder.cancel(complete);
                placeholder.remove();
                listener.onAdClose();
            }
        });
    }

    /**
     * No network fetch happens here, unlike the real SDK.
     */
    public void loadAd() {
        AdPlaceholder.post(new Runnable() {
            @Override
            public void run() {
                NativeAdError error = AdPlaceholder.loadError(posId);
                if (error != null) {
                    listener.onAdFailed(error.code, error.msg);
                } else {
                    listener.onAdReady();
                }
            }
        });
    }

    public void showAd() {
        placeholder.attach(activity);
        AdPlaceholder.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow();
            }
        });
        AdPlaceholder.postDelayed(complete, PLAY_MILLIS);
    }

    public void destroyAd() {
        AdPlaceholder.cancel(complete);
        placeholder.remove();
    }
}
