/*
 * Wraps a single AdMob rewarded ad for native code and is meant to be used once per instance. Its
 * flags move one way: loading, then loaded, then shown. LoadAd and Show refuse calls that are out
 * of order. The reward type and amount are copied when the ad loads so native code can show them
 * before display. The actual grant is reported from the reward listener passed to show(). Each SDK
 * event goes to a static native callback tagged with mCallbackAddr, and SDK work runs on the
 * activity's UI thread.
 */
package com.syvodor.admob;

import android.app.Activity;
import android.os.BaseBundle;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class AGRewardedAd {

    /**
     * Opaque native listener address, returned unchanged as the first argument of every callback.
     */
    private final long mCallbackAddr;
    private final Activity mActivity;
    private final String mAdUnitId;
    /**
     * Package-private and null until onAdLoaded; the loaded flag, not this field, decides whether
     * Show proceeds.
     */
    RewardedAd mRewardedAd;

    /**
     * The cached reward stays "" and 0 until a load succeeds, and also when the loaded ad has no
     * reward item.
     */
    private String mRewardType = "";
    private int mRewardAmount = 0;

    /**
     * Never reset, so the cached reward stays readable after the ad has been shown.
     */
    private boolean loaded = false;
    private boolean shown = false;
    /**
     * True while a load is pending, so a second LoadAd can't start another. A failed load clears it.
     */
    private boolean loading = false;

    /**
     * Only stores its arguments; nothing loads until LoadAd is called.
     */
    public AGRewardedAd(Activity activity, String adUnitId, long callbackAddr) {
        this.mActivity = activity;
        this.mAdUnitId = adUnitId;
        this.mCallbackAddr = callbackAddr;
    }

    public native static void onAdClickedCallback(long mCallbackAddr);

    public native static void onAdClosedCallback(long mCallbackAddr);

    public native static void onAdFailedToLoadCallback(long mCallbackAddr, int errorCode, String message);

    public native static void onAdFailedToShowCallback(long mCallbackAddr, int errorCode, String message);

    public native static void onAdOpenedCallback(long mCallbackAddr);

    public native static void onAdLoadedCallback(long mCallbackAddr);

    public native static void onAdImpressionCallback(long mCallbackAddr);

    /**
     * Called from the show-time reward listener with that event's reward, not with the values
     * cached at load.
     */
    public native static void onUserEarnedRewardCallback(long mCallbackAddr, String rewardType, int rewardAmount);

    /**
     * The arguments follow AdValue plus ResponseInfo; valueMicros is in millionths of
     * currencyCode, so 0.0025 arrives as 2500.
     */
    public native static void onRewardedAdPaidEventCallback(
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
            String mediationAbTestVariant
    );

    public int GetRewardAmount() {
        // Gated by IsLoaded, so it returns 0 before or after a failed load, and the cached amount
        // from then on.
        return IsLoaded() ? mRewardAmount : 0;
    }

    public String GetRewardType() {
        // Returns "" until a load succeeds, then the cached type.
        return IsLoaded() ? mRewardType : "";
    }

    public boolean IsLoaded() {
        return loaded;
    }

    public void LoadAd() {
        // Any earlier load attempt, successful load or display blocks a new load with error code
        // 0; reloading means creating a new instance.
        if (loading || loaded || shown) {
            // Can't load the ad that is loading or has already been loaded
            AGRewardedAd.onAdFailedToLoadCallback(mCallbackAddr, 0, "Can't load the ad that was already loaded/shown. Create and load a new ad.");
            return;
        }
        // Set before posting, so a repeat call made before the UI thread runs is already refused.
        loading = true;

        this.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Uses the shared AGAdSubsystem request, the same one interstitials use.
                AdRequest adRequest = AGAdSubsystem.getDefaultAdRequest();

                RewardedAd.load(mActivity, mAdUnitId, adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                        // loading stays true on success; loaded alone keeps the LoadAd guard
                        // closed from here on.
                        loaded = true;
                        mRewardedAd = rewardedAd;

                        // The reward is copied now so GetRewardType and GetRewardAmount can answer
                        // before the ad is shown.
                        RewardItem rewardItem = mRewardedAd.getRewardItem();
                        mRewardType = rewardItem != null ? rewardItem.getType() : "";
                        mRewardAmount = rewardItem != null ? rewardItem.getAmount() : 0;

                        // mRewardedAd is assigned just above, which SetOnPaidEventListener needs
                        // before it will register anything.
                        SetOnPaidEventListener(mRewardedAd);

                        AGRewardedAd.onAdLoadedCallback(mCallbackAddr);
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error.
                        loading = false;
                        int errorCode = loadAdError.getCode();
                        String message = String.format("Rewarded Ad failed to load. Error: %s", AGUtils.getErrorReason(errorCode));
                        AGRewardedAd.onAdFailedToLoadCallback(mCallbackAddr, errorCode, message);
                    }
                });
            }
        });
    }

    public void SetOnPaidEventListener(RewardedAd localAd) {
        // Checks the field but registers on localAd; from onAdLoaded both refer to the same ad.
        if (mRewardedAd != null) {
            localAd.setOnPaidEventListener(new OnPaidEventListener() {
                @Override
                public void onPaidEvent(@NonNull AdValue adValue) {
                    AGUtils.log("onPaidEvent: " + localAd.getAdUnitId());
                    long valueMicros = adValue.getValueMicros();
                    String currencyCode = adValue.getCurrencyCode();
                    int precisionType = adValue.getPrecisionType();

                    // With no loaded adapter response, all four ad-source fields become "".
                    AdapterResponseInfo adapterResponseInfo = localAd.getResponseInfo().getLoadedAdapterResponseInfo();
                    String adSourceName = adapterResponseInfo != null ? adapterResponseInfo.getAdSourceName() : "";
                    String adSourceId = adapterResponseInfo != null ? adapterResponseInfo.getAdSourceId() : "";
                    String adSourceInstanceName = adapterResponseInfo != null ? adapterResponseInfo.getAdSourceInstanceName() : "";
                    String adSourceInstanceId = adapterResponseInfo != null ? adapterResponseInfo.getAdSourceInstanceId() : "";

                    // Response extras are read again from localAd, and missing mediation keys
                    // default to "".
                    BaseBundle adapterExtras = localAd.getResponseInfo().getResponseExtras();
                    String mediationGroupName = adapterExtras.getString("mediation_group_name", "");
                    String mediationAbTestName = adapterExtras.getString("mediation_ab_test_name", "");
                    String mediationAbTestVariant = adapterExtras.getString("mediation_ab_test_variant", "");

                    AGRewardedAd.onRewardedAdPaidEventCallback(mCallbackAddr, localAd.getAdUnitId(), valueMicros, currencyCode, precisionType, adSourceName, adSourceId, adSourceInstanceName, adSourceInstanceId, mediationGroupName, mediationAbTestName, mediationAbTestVariant);
                }
            });
        }
    }

    public void Show() {
        // The shown check runs on the caller's thread; the loaded check waits for the UI thread.
        if (shown) {
            //can't reuse ads
            AGRewardedAd.onAdFailedToShowCallback(mCallbackAddr, 0, "This ad has already been shown. Can't reuse ads");
            return;
        }

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Show before a successful load reports error code 0 and changes no state.
                if (!loaded) {
                    AGRewardedAd.onAdFailedToShowCallback(mCallbackAddr, 0, "Ad not loaded. Ad must be loaded before being shown.");
                    return;
                }

                // The callback is attached before show() so that no event raised during display is
                // missed.
                mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                        // Called when a click is recorded for an ad.
                        AGRewardedAd.onAdClickedCallback(mCallbackAddr);
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when ad is dismissed.
                        AGRewardedAd.onAdClosedCallback(mCallbackAddr);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        // Called when ad fails to show.
                        String message = String.format("Rewarded Ad failed to show. Error: %s", AGUtils.getErrorReason(adError.getCode()));
                        // A failed show leaves shown false, so Show can be tried again.
                        AGRewardedAd.onAdFailedToShowCallback(mCallbackAddr, adError.getCode(), message);
                    }

                    @Override
                    public void onAdImpression() {
                        // Called when an impression is recorded for an ad.
                        AGRewardedAd.onAdImpressionCallback(mCallbackAddr);
                    }

                    // Setting shown here is what blocks further LoadAd and Show calls.
                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when ad is shown.
                        shown = true;
                        AGRewardedAd.onAdOpenedCallback(mCallbackAddr);
                    }
                });

                // The reward listener runs separately from the dismissal callback, and only this
                // path reports that the user earned the reward.
                mRewardedAd.show(mActivity, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                        // Falls back to "" and 0 if the item is null, matching the defaults used
                        // at load time.
                        String rewardType = rewardItem != null ? rewardItem.getType() : "";
                        int rewardAmount = rewardItem != null ? rewardItem.getAmount() : 0;
                        AGRewardedAd.onUserEarnedRewardCallback(mCallbackAddr, rewardType, rewardAmount);
                    }
                });
            }
        });
    }

}
