package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.view.View;

import com.heytap.msp.mobad.api.listener.INativeTempletAdListener;
import com.heytap.msp.mobad.api.params.INativeTempletAdView;
import com.heytap.msp.mobad.api.params.NativeAdError;

import java.util.Collections;

/**
 * Stand-in for the OPPO ad SDK (not the real SDK): a native template ad. A load gives one
 * template view, which shows once it is attached and rendered.
 */
public class NativeTempletAd {
    private final Activity activity;
    private final String posId;
    private final INativeTempletAdListener listener;

    /** @param size the ad's size; this stand-in sizes its placeholder itself */
    public NativeTempletAd(Activity activity, String posId, Object size, INativeTempletAdListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAd() {
        AdPlaceholder.post(new Runnable() {
            @Override
            public void run() {
                NativeAdError error = AdPlaceholder.loadError(posId);
                if (error != null) {
                    listener.onAdFailed(error);
                } else {
                    listener.onAdSuccess(Collections.<INativeTempletAdView>singletonList(new TemplateView()));
                }
            }
        });
    }

    /**
     * Does nothing in this stub; the real SDK releases the loaded ad here.
     */
    public void destroyAd() {
    }

    private class TemplateView implements INativeTempletAdView {
        private final AdPlaceholder placeholder = new AdPlaceholder(activity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClick(TemplateView.this);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                placeholder.remove();
                listener.onAdClose(TemplateView.this);
            }
        });

        @Override
        public View getAdView() {
            return placeholder.view;
        }

        /**
         * Always reports success here, so onRenderFailed never fires, though the real SDK can
         * report a failed render.
         */
        @Override
        public void render() {
            AdPlaceholder.post(new Runnable() {
                @Override
                public void run() {
                    listener.onRenderSuccess(TemplateView.this);
                    listener.onAdShow(TemplateView.this);
                }
            });
        }

        @Override
        public void destroy() {
            placeholder.remove();
        }
    }
}
