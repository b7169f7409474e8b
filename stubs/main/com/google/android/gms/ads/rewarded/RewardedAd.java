// Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here. Its reward, 10 coins,
// is the stand-in's own.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd extends FullScreenAd {
    private final RewardItem mRewardItem = new RewardItem("coins", 10);

    private RewardedAd(String adUnitId) {
        super(adUnitId);
    }

    public static void load(Context context, String adUnitId, AdRequest request,
            RewardedAdLoadCallback callback) {
        request.answer(adUnitId, () -> callback.onAdLoaded(new RewardedAd(adUnitId)),
                callback::onAdFailedToLoad);
    }

    public RewardItem getRewardItem() {
        return mRewardItem;
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        show(activity, () -> listener.onUserEarnedReward(mRewardItem));
    }
}
