package com.heytap.msp.mobad.api.listener;

/** Stand-in for the OPPO ad SDK (not the real SDK). */
public interface IRewardVideoAdListener {
    void onReward(Object... objects);

    void onAdSuccess();

    void onAdFailed(String message);

    void onAdFailed(int code, String message);

    /** @param playedMillis how long the video had played */
    void onAdClick(long playedMillis);

    void onVideoPlayStart();

    void onVideoPlayComplete();

    void onVideoPlayError(String message);

    /** @param playedMillis how long the video had played */
    void onVideoPlayClose(long playedMillis);

    void onLandingPageOpen();

    void onLandingPageClose();
}
