package com.heytap.msp.mobad.api.listener;

/** Stand-in for the OPPO ad SDK (not the real SDK). */
public interface IInterstitialAdListener {
    void onAdReady();

    void onAdClose();

    void onAdShow();

    void onAdFailed(String message);

    void onAdFailed(int code, String message);

    void onAdClick();
}
