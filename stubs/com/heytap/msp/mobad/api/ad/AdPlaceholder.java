package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.heytap.msp.mobad.api.MobAdManager;
import com.heytap.msp.mobad.api.params.NativeAdError;

/**
 * Stand-in for the OPPO ad SDK (not the real SDK): the plain placeholder that a shown ad puts
 * into the activity, a solid block with the word "AD" (a tap is the player's click) and a
 * "Close" button (the player's close), and the main looper that every answer is posted on.
 */
final class AdPlaceholder {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    final LinearLayout view;

    AdPlaceholder(Activity activity, View.OnClickListener onClick, View.OnClickListener onClose) {
        view = new LinearLayout(activity);
        view.setBackgroundColor(Color.WHITE);
        TextView ad = new TextView(activity);
        ad.setText("AD");
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(0xFF1565C0);
        ad.setGravity(Gravity.CENTER);
        ad.setMinHeight(160);
        ad.setOnClickListener(onClick);
        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(onClose);
        view.addView(ad, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        view.addView(close);
    }

    /** Shows the placeholder over the activity's content. */
    void attach(Activity activity) {
        activity.addContentView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    void remove() {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    static void post(Runnable answer) {
        MAIN.post(answer);
    }

    static void postDelayed(Runnable answer, long delayMillis) {
        MAIN.postDelayed(answer, delayMillis);
    }

    static void cancel(Runnable answer) {
        MAIN.removeCallbacks(answer);
    }

    /** Why a load of this position fails, or null when it succeeds. */
    static NativeAdError loadError(String posId) {
        if (!MobAdManager.getInstance().isInitialised()) {
            return new NativeAdError(10001, "sdk not initialised");
        }
        if (posId == null || posId.isEmpty()) {
            return new NativeAdError(10002, "position id is empty");
        }
        return null;
    }
}
