package com.heytap.msp.mobad.api.params;

/** Stand-in for the OPPO ad SDK (not the real SDK): why an ad failed. */
public class NativeAdError {
    public final int code;
    public final String msg;

    public NativeAdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "NativeAdError{code=" + code + ", msg=" + msg + "}";
    }
}
