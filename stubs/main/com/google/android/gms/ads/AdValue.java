// Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here. STAND_IN_VALUE,
// what every impression here is paid, is the stand-in's own: 1500 micros of USD, estimated (1).
package com.google.android.gms.ads;

public class AdValue {
    public static final AdValue STAND_IN_VALUE = new AdValue(1, "USD", 1500);

    private final int mPrecisionType;
    private final String mCurrencyCode;
    private final long mValueMicros;

    public AdValue(int precisionType, String currencyCode, long valueMicros) {
        mPrecisionType = precisionType;
        mCurrencyCode = currencyCode;
        mValueMicros = valueMicros;
    }

    public int getPrecisionType() {
        return mPrecisionType;
    }

    public String getCurrencyCode() {
        return mCurrencyCode;
    }

    public long getValueMicros() {
        return mValueMicros;
    }

    @Override
    public String toString() {
        return mValueMicros + " micros " + mCurrencyCode + " (precision " + mPrecisionType + ")";
    }
}
