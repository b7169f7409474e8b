/*
 * Wraps a single AdMob interstitial for native code and is meant to be used once per instance. Its
 * flags move one way: loading, then loaded, then shown. LoadAd is refused once any of those is
 * set, and Show is refused after the ad has shown or when it has not loaded. The SDK work runs on
 * the activity's UI thread. Every SDK event, including paid-revenue events with mediation details,
 * goes to a static native callback tagged with mCallbackAddr so native code can find the matching
 * listener.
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
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class AGInterstitialAd {

    /**
     * An opaque value handed in by native code and passed back unchanged as the first argument of
     * every callback; Java never reads it.
     */
    private final long mCallbackAddr;
    private final Activity mActivity;
    private final String mAdUnitId;
    /**
     * Null until onAdLoaded runs, and never cleared afterwards.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Set in onAdLoaded and never reset, so it stays true even after the ad has been shown.
     */
    private boolean loaded = false;
    /**
     * Set only once the SDK reports the content on screen, so a show attempt that fails leaves it
     * false.
     */
    private boolean shown = false;
    /**
     * True while a load is pending, so a second LoadAd can't start another. A failed load clears it.
     */
    private boolean loading = false;

    /**
     * Only stores its arguments; nothing loads until LoadAd is called.
     */
    public AGInterstitialAd(Activity activity, String adUnitId, long callbackAddr) {
        this.mActivity = activity;
        this.mAdUnitId = adUnitId;
        this.mCallbackAddr = callbackAddr;
    }

    /**
     * The callbacks are static, so each one takes the instance's address explicitly instead of
     * relying on a Java receiver.
     */
    public native static void onAdClickedCallback(long mCallbackAddr);

    public native static void onAdClosedCallback(long mCallbackAddr);

    public native static void onAdFailedToLoadCallback(long mCallbackAddr, int errorCode, String message);

    public native static void onAdFailedToShowCallback(long mCallbackAddr, int errorCode, String message);

    public native static void onAdOpenedCallback(long mCallbackAddr);

    public native static void onAdLoadedCallback(long mCallbackAddr);

    public native static void onAdImpressionCallback(long mCallbackAddr);

    public native static void onAdLeftApplicationCallback(long mCallbackAddr);

    /**
     * The arguments follow AdValue plus ResponseInfo; valueMicros is in millionths of
     * currencyCode, so a value of 0.0025 arrives as 2500.
     */
    public native static void onInterstitialAdPaidEventCallback(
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

    /**
     * Still true after Show, so it cannot be used to tell whether the ad is still showable.
     */
    public boolean IsLoaded() {
        return loaded;
    }

    public void LoadAd() {
        // Any earlier load attempt, successful load or display blocks a new load with error code
        // 0, so reloading means creating a new instance.
        if (loading || loaded || shown) {
            // Can't load the ad that is loading or has already been loaded
            AGInterstitialAd.onAdFailedToLoadCallback(mCallbackAddr, 0, "Can't load the ad that was already loaded/shown. Create and load a new ad.");
            return;
        }
        // Set on the caller's thread before posting, so a second LoadAd made before the UI thread
        // runs is already refused.
        loading = true;

        this.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Every load uses the shared request from AGAdSubsystem, so the targeting set
                // there applies to this ad.
                AdRequest adRequest = AGAdSubsystem.getDefaultAdRequest();

                InterstitialAd.load(mActivity, mAdUnitId, adRequest,
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                // The mInterstitialAd reference will be null until
                                // an ad is loaded.
                                mInterstitialAd = interstitialAd;
                                // loading is not cleared on success, but loaded now keeps the
                                // LoadAd guard closed anyway.
                                loaded = true;

                                // Must come after mInterstitialAd is assigned, because
                                // SetOnPaidEventListener registers nothing while that field is
                                // null.
                                SetOnPaidEventListener(interstitialAd);

                                AGInterstitialAd.onAdLoadedCallback(mCallbackAddr);
                            }

                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                // Clearing loading while loaded stays false lets the same instance
                                // try LoadAd again after a failure.
                                loading = false;
                                int errorCode = loadAdError.getCode();
                                // The readable part of the message comes from
                                // AGUtils.getErrorReason for the SDK's integer code, and the raw
                                // code is passed too.
                                String message = String.format("Interstitial Ad failed to load. Error: %s", AGUtils.getErrorReason(errorCode));
                                AGInterstitialAd.onAdFailedToLoadCallback(mCallbackAddr, errorCode, message);
                            }
                        });
            }
        });
    }

    public void SetOnPaidEventListener(InterstitialAd localAd) {
        // Registers on mInterstitialAd but reads every detail from localAd; when called from
        // onAdLoaded the two are the same ad.
        if (mInterstitialAd != null) {
            mInterstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
                @Override
                public void onPaidEvent(@NonNull AdValue adValue) {
                    AGUtils.log("onPaidEvent: " + localAd.getAdUnitId());
                    long valueMicros = adValue.getValueMicros();
                    String currencyCode = adValue.getCurrencyCode();
                    int precisionType = adValue.getPrecisionType();
                    String adUnitId = localAd.getAdUnitId();

                    ResponseInfo responseInfo = localAd.getResponseInfo();
                    // When no adapter response is available, all four ad-source fields become ""
                    // so the native side never receives null for them.
                    AdapterResponseInfo adapterResponseInfo = responseInfo.getLoadedAdapterResponseInfo();
                    String adSourceName = adapterResponseInfo != null ? adapterResponseInfo.getAdSourceName() : "";
                    String adSourceId = adapterResponseInfo != null ? adapterResponseInfo.getAdSourceId() : "";
                    String adSourceInstanceName = adapterResponseInfo != null ? adapterResponseInfo.getAdSourceInstanceName() : "";
                    String adSourceInstanceId = adapterResponseInfo != null ? adapterResponseInfo.getAdSourceInstanceId() : "";

                    BaseBundle adapterExtras = responseInfo.getResponseExtras();
                    // Mediation keys missing from the response extras default to "".
                    String mediationGroupName = adapterExtras.getString("mediation_group_name", "");
                    String mediationAbTestName = adapterExtras.getString("mediation_ab_test_name", "");
                    String mediationAbTestVariant = adapterExtras.getString("mediation_ab_test_variant", "");

                    AGInterstitialAd.onInterstitialAdPaidEventCallback(mCallbackAddr, adUnitId, valueMicros, currencyCode, precisionType, adSourceName, adSourceId, adSourceInstanceName, adSourceInstanceId, mediationGroupName, mediationAbTestName, mediationAbTestVariant);
                }
            });
        }
    }

    public void Show() {
        // This check runs on the caller's thread, while the loaded check runs later on the UI
        // thread, where load callbacks also write.
        if (shown) {
            //can't reuse ads
            AGInterstitialAd.onAdFailedToShowCallback(mCallbackAddr, 0, "This ad has already been shown. Can't reuse ads");
            return;
        }

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Show before a successful load reports error code 0 and leaves the state
                // unchanged.
                if (!loaded) {
                    AGInterstitialAd.onAdFailedToShowCallback(mCallbackAddr, 0, "Ad not loaded. Ad must be loaded before being shown.");
                    return;
                }

                // The callback is attached before show() so that no full-screen event raised
                // during display is lost.
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                        // Called when a click is recorded for an ad.
                        AGInterstitialAd.onAdClickedCallback(mCallbackAddr);
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when ad is dismissed.
                        AGInterstitialAd.onAdClosedCallback(mCallbackAddr);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        // Called when ad fails to show.
                        String message = String.format("Interstitial Ad failed to show. Error: %s", AGUtils.getErrorReason(adError.getCode()));
                        // A failed show does not set shown, so Show may be called again on the
                        // same loaded ad.
                        AGInterstitialAd.onAdFailedToShowCallback(mCallbackAddr, adError.getCode(), message);
                    }

                    @Override
                    public void onAdImpression() {
                        // Called when an impression is recorded for an ad.
                        AGInterstitialAd.onAdImpressionCallback(mCallbackAddr);
                    }

                    // Setting shown here is what finally rejects later LoadAd and Show calls on
                    // this instance.
                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when ad is shown.
                        shown = true;
                        AGInterstitialAd.onAdOpenedCallback(mCallbackAddr);
                    }
                });

                // Display starts asynchronously; the events above then arrive on their own as the
                // user views and closes the ad.
                mInterstitialAd.show(mActivity);
            }
        });
    }

}
