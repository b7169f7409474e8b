/*
 * Wraps one Google Mobile Ads app open ad for a native caller, passing each load, show, paid and
 * full-screen event to static native methods along with the callback address given at
 * construction. LoadAd picks an orientation from the current configuration and starts the load on
 * the UI thread. The load callback stores the ad and its load time, then attaches the paid-event
 * listener. Show runs on the UI thread, installs the full-screen callback and shows the stored ad.
 * The loading, loaded and shown flags make an instance single-use: once it has loaded or shown,
 * LoadAd only reports a failure, and a second Show after a show does the same.
 */
package com.syvodor.admob;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

public class AGAppOpenAd {
    private final Activity mActivity;
    private final String mAdUnitId;
    /**
     * Opaque value handed back unchanged as the first argument of every native callback; nothing
     * in this class reads it otherwise.
     */
    private final long mCallbackAddr;
    private AppOpenAd mAppOpenAd;
    /**
     * Wall-clock milliseconds of the last successful load; it stays 0 until then, and IsLoaded
     * ignores it while loaded is false.
     */
    private long loadTime = 0;
    private boolean loaded = false;
    private boolean shown = false;
    /**
     * True while a load is pending, so a second LoadAd can't start another. A failed load clears it.
     */
    private boolean loading = false;

    public AGAppOpenAd(Activity activity,
                       String adUnitId,
                       long callbackAddr) {
        mActivity = activity;
        mAdUnitId = adUnitId;
        mCallbackAddr = callbackAddr;
    }

    /**
     * Static native hooks that receive mCallbackAddr so the native side can tell which instance
     * raised the event; each is called from an SDK callback or from a guard in LoadAd or Show.
     */
    public native static void onAdLoadedCallback(long callbackAddr);

    /**
     * The string arguments are the ones gathered in the paid-event listener; any field that the
     * adapter info or the response extras lack arrives as an empty string, not null.
     */
    public native static void onOpenAppAdPaidEventCallback(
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
            String ABTestVariant
    );

    public native static void onAdFailedToLoadCallback(long callbackAddr, int errorCode, String errorMessage);

    public native static void onAdClickedCallback(long callbackAddr);

    public native static void onAdClosedCallback(long callbackAddr);

    public native static void onAdFailedToShowCallback(long callbackAddr, int errorCode, String errorMessage);

    public native static void onAdImpressionCallback(long callbackAddr);

    public native static void onAdOpenedCallback(long callbackAddr);

    /**
     * Check whether the ad was loaded less than the given number of hours ago.
     */
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        // For example, with numHours 4 the limit is 4 × 3,600,000 = 14,400,000 ms. A load 3 h 59
        // min ago (14,340,000 ms) passes, but exactly four hours fails because the comparison is
        // strict.
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    public boolean IsLoaded() {
        // Both conditions must hold: a successful load has happened, and it is less than four
        // hours old by wall-clock time.
        return loaded && wasLoadTimeLessThanNHoursAgo(4);
    }

    /**
     * Request an ad.
     */
    public void LoadAd() {
        // Rejects a request while one is pending, after a success, or after a show, and reports it
        // with code 0 through the load-failure callback instead of loading.
        if (loading || loaded || shown) {
            onAdFailedToLoadCallback(mCallbackAddr, 0, "Can't load the ad that was already loaded/shown. Create and load a new ad.");
            return;
        }
        // Set on the calling thread before any work is posted, so a repeat call made before the
        // runnable runs already hits the guard.
        loading = true;

        // Any orientation other than portrait, including an undefined one, falls through to
        // landscape.
        int orientation = AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT;
        if (mActivity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            orientation = AppOpenAd.APP_OPEN_AD_ORIENTATION_LANDSCAPE;
        }

        // Copied into a final local so the anonymous Runnable can capture it.
        final int screenOrientation = orientation;

        // Request an ad.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdRequest request = AGAdSubsystem.getDefaultAdRequest();

                AppOpenAd.AppOpenAdLoadCallback cb = new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull AppOpenAd ad) {
                        // Called when an app open ad has loaded.
                        loaded = true;
                        // Stored before SetOnPaidEventListener runs, because that method attaches
                        // a listener only when mAppOpenAd is non-null. loading stays true after
                        // success; the loaded flag blocks reloading from here on.
                        mAppOpenAd = ad;
                        // Starts the four-hour window that IsLoaded checks.
                        loadTime = (new Date()).getTime();

                        SetOnPaidEventListener(ad);
                        // The native side is notified last, after all state is set, so it sees the
                        // ad as ready if it calls IsLoaded or Show from inside this callback.
                        onAdLoadedCallback(mCallbackAddr);
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Called when an app open ad has failed to load.
                        loading = false;
                        // Clearing loading above lets a later LoadAd retry. The SDK code is passed
                        // through as is, and AGUtils.getErrorReason turns it into text for the
                        // message.
                        int errorCode = loadAdError.getCode();

                        String errorMessage = String.format("App Open Ad failed to load. Error: %s", AGUtils.getErrorReason(errorCode));
                        onAdFailedToLoadCallback(mCallbackAddr, errorCode, errorMessage);
                    }
                };

                // The result arrives later in cb on the SDK's callback, not from this call.
                AppOpenAd.load(
                        mActivity, mAdUnitId, request,
                        screenOrientation, cb);
            }
        });
    }

    /**
     * The listener is attached to the stored mAppOpenAd, but it reads the ad unit and response
     * info from localAd; in the load path both are the same object. If no ad is stored, nothing is
     * attached.
     */
    public void SetOnPaidEventListener(AppOpenAd localAd) {
        if (mAppOpenAd != null) {
            mAppOpenAd.setOnPaidEventListener(new OnPaidEventListener() {
                @Override
                public void onPaidEvent(@NonNull AdValue adValue) {
                    // Id of unit that generated the impression.
                    AGUtils.log("onPaidEvent: " + localAd.getAdUnitId());

                    // Value of the impression, in micro-currency amount,
                    // e.g. 1.25 USD is 1250000 micros.
                    long valueMicros = adValue.getValueMicros();
                    // Currency of the value expressed as ISO 4217 32bit
                    // currency code.
                    String currencyCode = adValue.getCurrencyCode();
                    // Value precision and precision type configured.
                    int precisionType = adValue.getPrecisionType();

                    // Response info of winning bidder or loaded adapter.
                    ResponseInfo responseInfoGoogle = localAd.getResponseInfo();
                    // Adapter response info of winning bidder or loaded adapter.
                    AdapterResponseInfo loadedAdapter = responseInfoGoogle.getLoadedAdapterResponseInfo();
                    // Empty-string defaults mean the native side gets "" rather than null when the
                    // SDK reports no loaded adapter.
                    String adSourceName = ""; // The ad source that the publisher’s request hit, if any.
                    String adSourceId = "";
                    String adSourceInstanceName = ""; // the instance of the ad source that the publisher’s request hit, if any.
                    String adSourceInstanceId = "";
                    String mediationGroupName = "";
                    String ABTestName = "";
                    String ABTestVariant = "";

                    if (loadedAdapter != null) {
                        adSourceName = loadedAdapter.getAdSourceName();
                        adSourceId = loadedAdapter.getAdSourceId();
                        adSourceInstanceName = loadedAdapter.getAdSourceInstanceName();
                        adSourceInstanceId = loadedAdapter.getAdSourceInstanceId();
                    }
                    
                    // other mediation extended information
                    Bundle loadedAdapterResponseInfoExtras = localAd.getResponseInfo().getResponseExtras();
                    // Bundle.getString with a default returns "" for any key that is missing from
                    // the extras.
                    mediationGroupName = loadedAdapterResponseInfoExtras.getString("mediation_group_name", "");
                    ABTestName = loadedAdapterResponseInfoExtras.getString("mediation_ab_test_name", "");
                    ABTestVariant = loadedAdapterResponseInfoExtras.getString("mediation_ab_test_variant", "");

                    // Arguments are passed in the order the native signature declares them.
                    onOpenAppAdPaidEventCallback(mCallbackAddr,
                            localAd.getAdUnitId(),
                            valueMicros,
                            currencyCode,
                            precisionType,
                            adSourceName,
                            adSourceId,
                            adSourceInstanceName,
                            adSourceInstanceId,
                            mediationGroupName,
                            ABTestName,
                            ABTestVariant);
                }
            });
        }
    }

    /**
     * Show the ad if it's ready.
     */
    public void Show() {
        // shown becomes true only once the SDK reports the ad as on screen.
        if (shown) {
            onAdFailedToShowCallback(mCallbackAddr, 0, "This ad has already been shown. Can't reuse ads");
            return;
        }

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked on the UI thread, where the load callback set it; whenever loaded is
                // true, mAppOpenAd has already been assigned.
                if (!loaded) {
                    onAdFailedToShowCallback(mCallbackAddr, 0, "Ad not loaded. Ad must be loaded before being shown.");
                    return;
                }

                // Installed before show() so that every full-screen event of this showing is
                // routed to its native callback.
                mAppOpenAd.setFullScreenContentCallback(
                        new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // A dismissal is reported to the native side as the ad closing.
                                onAdClosedCallback(mCallbackAddr);
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                // Called when ad fails to show.
                                int errorCode = adError.getCode();
                                String errorMessage = String.format("App Open Ad failed to show. Error: %s", AGUtils.getErrorReason(errorCode));
                                onAdFailedToShowCallback(mCallbackAddr, adError.getCode(), errorMessage);
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Set before notifying the native side, so any later Show or
                                // LoadAd call from that callback is rejected.
                                shown = true;
                                onAdOpenedCallback(mCallbackAddr);
                            }

                            @Override
                            public void onAdImpression() {
                                onAdImpressionCallback(mCallbackAddr);
                            }

                            @Override
                            public void onAdClicked() {
                                onAdClickedCallback(mCallbackAddr);
                            }
                        });

                // Needs the Activity as the host for the full-screen ad and runs on the UI thread
                // because of the enclosing post.
                mAppOpenAd.show(mActivity);
            }
        });
    }
}
