package com.heytap.msp.mobad.api.listener;

/** Stand-in for the OPPO ad SDK (not the real SDK): the answer to its initialisation. */
public interface IInitListener {
    void onSuccess();

    void onFailed(String reason);
}
