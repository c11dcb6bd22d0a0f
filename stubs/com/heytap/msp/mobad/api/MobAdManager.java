package com.heytap.msp.mobad.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.heytap.msp.mobad.api.listener.IInitListener;

/**
 * Stand-in for the OPPO ad SDK (not the real SDK): its initialisation. An empty app id fails;
 * the answer is posted on the main looper.
 */
public class MobAdManager {
    private static final MobAdManager instance = new MobAdManager();
    private boolean initialised = false;

    public static MobAdManager getInstance() {
        return instance;
    }

    public boolean isInitialised() {
        return initialised;
    }

    public void init(Context context, final String appId, final IInitListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                initialised = appId != null && !appId.isEmpty();
                if (initialised) {
                    listener.onSuccess();
                } else {
                    listener.onFailed("appId is empty");
                }
            }
        });
    }
}
