// The engine's native side for AGRewardedInterstitialAd: see NativeSide.
package com.epicgames.unreal.nativeside;

import com.syvodor.admob.AGRewardedInterstitialAd;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric runs these bodies in place of the matching static methods of
 * AGRewardedInterstitialAd, so AGRewardedInterstitialAd's own bodies do not run in tests; each one
 * only passes its arguments, in the same order, to NativeSide.record.
 */
@Implements(AGRewardedInterstitialAd.class)
public class ShadowAGRewardedInterstitialAd {
    @Implementation
    protected static void onAdLoadedCallback(long callback_addr) {
        NativeSide.record(callback_addr);
    }

    @Implementation
    protected static void onAdFailedToLoadCallback(long callback_addr, int errorCode, String errorDescription) {
        NativeSide.record(callback_addr, errorCode, errorDescription);
    }

    @Implementation
    protected static void onAdFailedToShowCallback(long callback_addr, int errorCode, String errorDescription) {
        NativeSide.record(callback_addr, errorCode, errorDescription);
    }

    @Implementation
    protected static void onAdClickedCallback(long callback_addr) {
        NativeSide.record(callback_addr);
    }

    @Implementation
    protected static void onAdOpenedCallback(long callback_addr) {
        NativeSide.record(callback_addr);
    }

    @Implementation
    protected static void onAdClosedCallback(long callback_addr) {
        NativeSide.record(callback_addr);
    }

    @Implementation
    protected static void onUserEarnedRewardCallback(long callback_addr, String type, int amount) {
        NativeSide.record(callback_addr, type, amount);
    }

    @Implementation
    protected static void onAdImpressionCallback(long callback_addr) {
        NativeSide.record(callback_addr);
    }

    @Implementation
    protected static void onInterstitialRewardedAdPaidEventCallback(
            long callback_addr,
            String ad_unit_id,
            long value_micros,
            String currency_code,
            int precision_type,
            String ad_source_name,
            String ad_source_id,
            String ad_source_instance_name,
            String ad_source_instance_id,
            String mediation_group_name,
            String ab_test_name,
            String ab_test_variant) {
        NativeSide.record(callback_addr, ad_unit_id, value_micros, currency_code,
                precision_type, ad_source_name, ad_source_id, ad_source_instance_name,
                ad_source_instance_id, mediation_group_name, ab_test_name, ab_test_variant);
    }
}
