package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.view.View;

import com.heytap.msp.mobad.api.listener.IInterstitialAdListener;
import com.heytap.msp.mobad.api.params.NativeAdError;

/** Stand-in for the OPPO ad SDK (not the real SDK): an interstitial. */
public class InterstitialAd {
    private final Activity activity;
    private final String posId;
    private final AdPlaceholder placeholder;
    private IInterstitialAdListener listener;

    public InterstitialAd(Activity activity, String posId) {
        this.activity = activity;
        this.posId = posId;
        placeholder = new AdPlaceholder(activity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClick();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                placeholder.remove();
                listener.onAdClose();
            }
        });
    }

    public void setAdListener(IInterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * The real SDK fetches the ad over the network; this stub contacts no server and succeeds
     * whenever init succeeded and the position id is not empty.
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
    }

    public void destroyAd() {
        placeholder.remove();
    }
}
