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
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;

/**
 * Wraps one rewarded interstitial ad for native code. An instance loads once and shows once, and
 * every event is reported to native code through static callbacks.
 */
public class AGRewardedInterstitialAd {

  /**
   * This callback is triggered when an ad finished loading.
   *
   * @param callback_addr Memory address pointing to the callback in C++ code
   */
  public static native void onAdLoadedCallback(long callback_addr);

  /**
   * This callback is triggered when an ad has failed to load.
   *
   * @param callback_addr Memory address pointing to the callback in C++ code
   * @param errorCode Int index of the error entry.
   * @param errorDescription Error string corresponding to the error code.
   */
  public static native void onAdFailedToLoadCallback(long callback_addr, int errorCode, String errorDescription);

  /**
   * This callback is triggered when an ad has failed to show.
   *
   * @param callback_addr Memory address pointing to the callback in C++ code
   * @param errorCode Int index of the error entry.
   * @param errorDescription Error string corresponding to the error code.
   */
  public static native void onAdFailedToShowCallback(long callback_addr, int errorCode, String errorDescription);

  /**
   * This callback is triggered when a user has clicked on an ad.
   *
   * @param callback_addr Memory address pointing to the callback in C++ code
   */
  public static native void onAdClickedCallback(long callback_addr);

  /**
   * This callback is triggered when the ad is opened to cover the screen.
   *
   * @param callback_addr Memory address pointing to the callback in C++ code
   */
  public static native void onAdOpenedCallback(long callback_addr);

  /**
   * This callback is triggered when the user is about to return to the application after closing
   * the ad.
   *
   * @param callback_addr Memory address pointing to the callback in C++ code
   */
  public static native void onAdClosedCallback(long callback_addr);

  /**
   * This callback is triggered when the user should receive a reward.
   *
   * @param callback_addr Memory address pointing to the callback in C++ code
   * @param type Type of the reward.
   * @param amount Amount of the reward.
   */
  public static native void onUserEarnedRewardCallback(long callback_addr, String type, int amount);

  /**
   * Called when the impression has been recorded for an ad.
   *
   * @param callback_addr Memory address pointing to the callback in C++ code
   */
  public static native void onAdImpressionCallback(long callback_addr);

  /** Reports a paid event of the ad together with its ad source and mediation details. */
  public static native void onInterstitialRewardedAdPaidEventCallback(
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
      String ab_test_variant
  );

  private final Activity mActivity;
  private final String mAdUnitId;
  /**
   * Passed unchanged to every native callback, so that native code can route the event to its own
   * handler.
   */
  private final long mCallbackAddr;

  private String mRewardType = "";
  private int mRewardAmount = 0;

  /**
   * Neither flag is ever reset, so after a load or a show a new instance is needed to get another
   * ad.
   */
  private boolean loaded = false;
  private boolean shown = false;
  /** True while a load is pending, so a second LoadAd can't start another. A failed load clears it. */
  private boolean loading = false;

  private RewardedInterstitialAd mRewardedInterstitialAd;

  public AGRewardedInterstitialAd(Activity activity, String ad_unit_id, long callback_addr) {
    this.mActivity = activity;
    this.mAdUnitId = ad_unit_id;
    this.mCallbackAddr = callback_addr;
  }

  /** Loads the ad and calls the callback when the ad has been loaded/failed to load. */
  public void LoadAd() {
    // Checked on the calling thread before the load is posted to the UI thread. Code 0 marks this
    // local rejection, and the message tells it apart from other failures.
    if (loading || loaded || shown) {
      onAdFailedToLoadCallback(this.mCallbackAddr, 0, "Can't load the ad that was already loaded/shown. Create and load a new ad.");
      return;
    }
    loading = true;
    this.mActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        AdRequest adRequest = AGAdSubsystem.getDefaultAdRequest();
        RewardedInterstitialAd.load(mActivity, mAdUnitId, adRequest, new RewardedInterstitialAdLoadCallback() {
          @Override
          public void onAdLoaded(@NonNull RewardedInterstitialAd rewardedInterstitialAd) {
            loaded = true;
            // Must be assigned before SetOnPaidEventListener, which does nothing while
            // mRewardedInterstitialAd is null.
            mRewardedInterstitialAd = rewardedInterstitialAd;

            // Cached so that GetRewardType and GetRewardAmount can answer without touching the ad
            // object.
            RewardItem reward = mRewardedInterstitialAd.getRewardItem();
            mRewardType = reward.getType();
            mRewardAmount = reward.getAmount();

            SetOnPaidEventListener(rewardedInterstitialAd);
            onAdLoadedCallback(mCallbackAddr);
          }

          @Override
          public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            loading = false;
            int errorCode = loadAdError.getCode();
            // The text comes from AGUtils.getErrorReason for the code, not from the SDK's own
            // error message.
            String errorMessage = String
                .format("Rewarded Interstitial Ad failed to load. Error: %s",
                    AGUtils.getErrorReason(errorCode));

            onAdFailedToLoadCallback(mCallbackAddr, errorCode, errorMessage);
          }
        });
      }
    });
  }

  /**
   * The listener is registered on mRewardedInterstitialAd, but it reads the ad unit and response
   * info from localAd. Only onAdLoaded calls this, after both refer to the same ad.
   */
  public void SetOnPaidEventListener(RewardedInterstitialAd localAd) {
    if (mRewardedInterstitialAd != null) {
      mRewardedInterstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
        @Override
        public void onPaidEvent(@NonNull AdValue value) {
          AGUtils.log("onPaidEvent: " + localAd.getAdUnitId());

          long valueMicros = value.getValueMicros();
          String currencyCode = value.getCurrencyCode();
          int precisionType = value.getPrecisionType();

          AdapterResponseInfo loadedAdapterResponseInfo = localAd.getResponseInfo().getLoadedAdapterResponseInfo();

          // Without loaded adapter info, empty strings are sent to native code instead of nulls.
          String adSourceName = loadedAdapterResponseInfo != null ? loadedAdapterResponseInfo.getAdSourceName() : "";
          String adSourceId = loadedAdapterResponseInfo != null ? loadedAdapterResponseInfo.getAdSourceId() : "";
          String adSourceInstanceName = loadedAdapterResponseInfo != null ? loadedAdapterResponseInfo.getAdSourceInstanceName() : "";
          String adSourceInstanceId = loadedAdapterResponseInfo != null ? loadedAdapterResponseInfo.getAdSourceInstanceId() : "";
          BaseBundle extras = localAd.getResponseInfo().getResponseExtras();
          // Missing extras keys fall back to empty strings.
          String mediationGroupName = extras.getString("mediation_group_name", "");
          String mediationABTestName = extras.getString("mediation_ab_test_name", "");
          String mediationABTestVariant = extras.getString("mediation_ab_test_variant", "");

          onInterstitialRewardedAdPaidEventCallback(mCallbackAddr, localAd.getAdUnitId(),
              valueMicros, currencyCode, precisionType, adSourceName, adSourceId,
              adSourceInstanceName, adSourceInstanceId, mediationGroupName, mediationABTestName,
              mediationABTestVariant);
        }
      });
    }
  }

  /** Shows the ad that has been previously loaded. */
  public void Show() {
    // shown turns true only once the ad is actually displayed. A show that fails before then
    // leaves the ad showable again.
    if (shown) {
      onAdFailedToShowCallback(mCallbackAddr, 0, "This ad has already been shown. Can't reuse ads");
      return;
    }
    this.mActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // mRewardedInterstitialAd is null until the load succeeds, so this check also guards the calls
        // below.
        if (!loaded) {
          onAdFailedToShowCallback(mCallbackAddr, 0, "Ad not loaded. Ad must be loaded before being shown.");
          return;
        }

        // Registered before show() so that the opened and impression events have a callback in
        // place when they fire.
        mRewardedInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
          @Override
          public void onAdClicked() {
            onAdClickedCallback(mCallbackAddr);
          }

          @Override
          public void onAdDismissedFullScreenContent() {
            onAdClosedCallback(mCallbackAddr);
          }

          @Override
          public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
            int errorCode = adError.getCode();
            String errorMessage = String
                .format("Rewarded Ad failed to show. Error: %s",
                    AGUtils.getErrorReason(errorCode));

            onAdFailedToShowCallback(mCallbackAddr, errorCode, errorMessage);
          }

          @Override
          public void onAdImpression() {
            onAdImpressionCallback(mCallbackAddr);
          }

          @Override
          public void onAdShowedFullScreenContent() {
            shown = true;
            onAdOpenedCallback(mCallbackAddr);
          }
        });
        mRewardedInterstitialAd.show(mActivity, new OnUserEarnedRewardListener() {
          @Override
          public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
            // Reports the item delivered at earn time rather than the values cached at load.
            String type = rewardItem.getType();
            int amount = rewardItem.getAmount();

            onUserEarnedRewardCallback(mCallbackAddr, type, amount);
          }
        });
      }
    });
  }

  /**
   * @return the reward type if the ad was successfully loaded or an empty string otherwise
   */
  public String GetRewardType() {
    // Returns the defaults until a load succeeds. The values stay available after the ad is shown,
    // because loaded is never cleared.
    return IsLoaded() ? mRewardType : "";
  }

  /**
   * @return the reward amount if the ad was successfully loaded or 0 otherwise
   */
  public int GetRewardAmount() {
    return IsLoaded() ? mRewardAmount : 0;
  }

  /**
   * @return true if the ad was successfully loaded.
   */
  public boolean IsLoaded() {
    return loaded;
  }
}
