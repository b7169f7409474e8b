// The engine's native side for AGRewardedAd: see NativeSide.
package com.epicgames.unreal.nativeside;

import com.syvodor.admob.AGRewardedAd;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric runs these bodies in place of the matching static methods of AGRewardedAd, so
 * AGRewardedAd's own bodies do not run in tests; each one only passes its arguments, in the same
 * order, to NativeSide.record.
 */
@Implements(AGRewardedAd.class)
public class ShadowAGRewardedAd {
    @Implementation
    protected static void onAdClickedCallback(long mCallbackAddr) {
        NativeSide.record(mCallbackAddr);
    }

    @Implementation
    protected static void onAdClosedCallback(long mCallbackAddr) {
        NativeSide.record(mCallbackAddr);
    }

    @Implementation
    protected static void onAdFailedToLoadCallback(long mCallbackAddr, int errorCode, String message) {
        NativeSide.record(mCallbackAddr, errorCode, message);
    }

    @Implementation
    protected static void onAdFailedToShowCallback(long mCallbackAddr, int errorCode, String message) {
        NativeSide.record(mCallbackAddr, errorCode, message);
    }

    @Implementation
    protected static void onAdOpenedCallback(long mCallbackAddr) {
        NativeSide.record(mCallbackAddr);
    }

    @Implementation
    protected static void onAdLoadedCallback(long mCallbackAddr) {
        NativeSide.record(mCallbackAddr);
    }

    @Implementation
    protected static void onAdImpressionCallback(long mCallbackAddr) {
        NativeSide.record(mCallbackAddr);
    }

    @Implementation
    protected static void onUserEarnedRewardCallback(long mCallbackAddr, String rewardType, int rewardAmount) {
        NativeSide.record(mCallbackAddr, rewardType, rewardAmount);
    }

    @Implementation
    protected static void onRewardedAdPaidEventCallback(
            long mCallbackAddr,
            String adUnitId,
            long valueMicros,
            String currencyCode,
            int precisionType,
            String adSourceName,
            String adSourceId,
            String adSourceInstanceName,
            String adSourceInstanceId,
            String mediationGroupName,
            String mediationAbTestName,
            String mediationAbTestVariant) {
        NativeSide.record(mCallbackAddr, adUnitId, valueMicros, currencyCode,
                precisionType, adSourceName, adSourceId, adSourceInstanceName,
                adSourceInstanceId, mediationGroupName, mediationAbTestName, mediationAbTestVariant);
    }
}
