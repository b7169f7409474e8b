// Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here. Its reward, 5 gems,
// is the stand-in's own.
package com.google.android.gms.ads.rewardedinterstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

public class RewardedInterstitialAd extends FullScreenAd {
    private final RewardItem mRewardItem = new RewardItem("gems", 5);

    private RewardedInterstitialAd(String adUnitId) {
        super(adUnitId);
    }

    public static void load(Context context, String adUnitId, AdRequest request,
            RewardedInterstitialAdLoadCallback callback) {
        request.answer(adUnitId, () -> callback.onAdLoaded(new RewardedInterstitialAd(adUnitId)),
                callback::onAdFailedToLoad);
    }

    public RewardItem getRewardItem() {
        return mRewardItem;
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        show(activity, () -> listener.onUserEarnedReward(mRewardItem));
    }
}
