/*
 * Unlike the real SDK, which fetches ads over the network, this stub contacts no server and fails
 * only when init failed or the position id is empty.
 */
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.view.View;

import com.heytap.msp.mobad.api.listener.IBannerAdListener;
import com.heytap.msp.mobad.api.params.NativeAdError;

/**
 * Stand-in for the OPPO ad SDK (not the real SDK): a banner. Its view is empty until a load
 * succeeds; the player's close hides it again.
 */
public class BannerAd {
    private final String posId;
    private final AdPlaceholder placeholder;
    private IBannerAdListener listener;

    public BannerAd(Activity activity, String posId) {
        this.posId = posId;
        placeholder = new AdPlaceholder(activity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClick();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                placeholder.view.setVisibility(View.GONE);
                listener.onAdClose();
            }
        });
        placeholder.view.setVisibility(View.GONE);
    }

    public void setAdListener(IBannerAdListener listener) {
        this.listener = listener;
    }

    public View getAdView() {
        return placeholder.view;
    }

    public void loadAd() {
        AdPlaceholder.post(new Runnable() {
            @Override
            public void run() {
                NativeAdError error = AdPlaceholder.loadError(posId);
                if (error != null) {
                    listener.onAdFailed(error.code, error.msg);
                    return;
                }
                placeholder.view.setVisibility(View.VISIBLE);
                listener.onAdReady();
                listener.onAdShow();
            }
        });
    }

    public void destroyAd() {
        placeholder.remove();
    }
}
