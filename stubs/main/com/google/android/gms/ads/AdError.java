// Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here.
package com.google.android.gms.ads;

/**
 * Unlike the SDK's AdError, this one has no getMessage, getDomain or getCause.
 */
public class AdError {
    private final int mCode;
    private final String mMessage;

    public AdError(int code, String message) {
        mCode = code;
        mMessage = message;
    }

    public int getCode() {
        return mCode;
    }

    @Override
    public String toString() {
        return "{ code: " + mCode + ", message: " + mMessage + " }";
    }
}
