package com.heytap.msp.mobad.api.params;

import android.view.View;

/** Stand-in for the OPPO ad SDK (not the real SDK): one loaded template ad. */
public interface INativeTempletAdView {
    View getAdView();

    /** Shows the ad once its view is attached. */
    void render();

    void destroy();
}
