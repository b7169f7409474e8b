// The engine's native side for AGBannerAd: see NativeSide.
package com.epicgames.unreal.nativeside;

import com.syvodor.admob.AGBannerAd;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric runs these bodies in place of the matching static methods of AGBannerAd, so
 * AGBannerAd's own bodies do not run in tests; each one only passes its arguments, in the same
 * order, to NativeSide.record.
 */
@Implements(AGBannerAd.class)
public class ShadowAGBannerAd {
    @Implementation
    protected static void onAdLoadedCallback(long callbackAddr) {
        NativeSide.record(callbackAddr);
    }

    @Implementation
    protected static void onBannerAdPaidEventCallback(
            long callbackAddr,
            String adUnitId,
            long valueMicros,
            String currencyCode,
            int precisionType,
            String adSourceName,
            String adSourceId,
            String adSourceInstanceName,
            String adSourceInstanceId,
            String mediationGroupName,
            String ABTestName,
            String ABTestVariant) {
        NativeSide.record(callbackAddr, adUnitId, valueMicros, currencyCode,
                precisionType, adSourceName, adSourceId, adSourceInstanceName,
                adSourceInstanceId, mediationGroupName, ABTestName, ABTestVariant);
    }

    @Implementation
    protected static void onAdClosedCallback(long callbackAddr) {
        NativeSide.record(callbackAddr);
    }

    @Implementation
    protected static void onAdFailedToLoadCallback(long callbackAddr, int errorCode, String errorMessage) {
        NativeSide.record(callbackAddr, errorCode, errorMessage);
    }

    @Implementation
    protected static void onAdOpenedCallback(long callbackAddr) {
        NativeSide.record(callbackAddr);
    }

    @Implementation
    protected static void onAdClickedCallback(long callbackAddr) {
        NativeSide.record(callbackAddr);
    }

    @Implementation
    protected static void onAdImpressionCallback(long callbackAddr) {
        NativeSide.record(callbackAddr);
    }
}
