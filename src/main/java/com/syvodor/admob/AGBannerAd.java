/*
 * Manages one banner AdView placed over an activity's content and reports its events to native
 * code through static native methods keyed by the callback address. The constructor resolves the
 * size through AGUtils. On the UI thread it then creates a transparent, hidden AdView and adds it
 * with layout params built from the chosen position constant and the display-cutout safe insets.
 * LoadAd installs the ad listener and loads. On success it can make the view visible, and it
 * attaches the paid-event listener. Show and Hide switch visibility together with resume or pause,
 * and Destroy destroys the view and detaches it from its parent. Every view operation is posted to
 * the UI thread.
 */
package com.syvodor.admob;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

public class AGBannerAd {
    /**
     * Position codes accepted by the constructor; getGravityFromPosition maps each one to a
     * gravity, and any other value is placed at the bottom center.
     */
    public static final int POSITION_TOP = 0;
    public static final int POSITION_BOTTOM = 1;
    public static final int POSITION_TOP_LEFT = 2;
    public static final int POSITION_TOP_RIGHT = 3;
    public static final int POSITION_BOTTOM_LEFT = 4;
    public static final int POSITION_BOTTOM_RIGHT = 5;
    public static final int POSITION_CENTER = 6;
    private final Activity mActivity;
    /**
     * Fixed at construction; it chooses the gravity and whether the top safe inset is applied as a
     * margin.
     */
    private final int mPosition;
    private final long mCallbackAddr;
    /**
     * Assigned only inside the constructor's UI-thread runnable, so it is null until that runnable
     * has run.
     */
    private AdView mAdView;

    /**
     * adUnitId is not kept in a field. The runnable captures it and sets it on the view, and the
     * paid listener reads it back through getAdUnitId.
     */
    public AGBannerAd(Activity activity, String adUnitId, int adSizeType, int position, long callbackAddr) {
        mActivity = activity;
        mPosition = position;
        mCallbackAddr = callbackAddr;

        // The size is computed on the calling thread before the post and captured as a final local
        // for the runnable.
        final AdSize adSize = AGUtils.getAdSize(adSizeType, activity);
        Log.d("AdmobGoodies", "Banner Ad Size: " + adSize);

        // initialize on the proper thread
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // create ad view
                mAdView = new AdView(mActivity);

                // set ad size
                mAdView.setAdSize(adSize);

                // set unit id
                mAdView.setAdUnitId(adUnitId);

                // set background as transparent
                mAdView.setBackgroundColor(Color.TRANSPARENT);

                // keep the ad view hidden until it is shown
                mAdView.setVisibility(View.GONE);

                // add ad view on top of everything else
                activity.addContentView(mAdView, getLayoutParams());
            }
        });
    }

    public native static void onAdLoadedCallback(long callbackAddr);

    public native static void onBannerAdPaidEventCallback(long callbackAddr,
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
                                                           String ABTestVariant);

    public native static void onAdClosedCallback(long callbackAddr);

    public native static void onAdFailedToLoadCallback(long callbackAddr, int errorCode, String errorMessage);

    public native static void onAdOpenedCallback(long callbackAddr);

    public native static void onAdClickedCallback(long callbackAddr);

    public native static void onAdImpressionCallback(long callbackAddr);

    /**
     * START and END follow the layout direction, so in a right-to-left layout POSITION_TOP_LEFT
     * appears at the top right. For example, POSITION_BOTTOM_RIGHT (5) gives BOTTOM | END.
     */
    private int getGravityFromPosition(int position) {
        switch (position) {

            case POSITION_TOP:
                return Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            case POSITION_BOTTOM:
                return Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            case POSITION_TOP_LEFT:
                return Gravity.TOP | Gravity.START;
            case POSITION_TOP_RIGHT:
                return Gravity.TOP | Gravity.END;
            case POSITION_BOTTOM_LEFT:
                return Gravity.BOTTOM | Gravity.START;
            case POSITION_BOTTOM_RIGHT:
                return Gravity.BOTTOM | Gravity.END;
            case POSITION_CENTER:
                return Gravity.CENTER;
            // Unknown codes get the same placement as POSITION_BOTTOM.
            default:
                return Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        }
    }

    /**
     * WRAP_CONTENT lets the banner take the size of the ad. FrameLayout params are used because
     * their gravity field sets where the view sits in the content frame.
     */
    private FrameLayout.LayoutParams getLayoutParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        params.gravity = getGravityFromPosition(mPosition);

        // Insets are read only here, which happens once when the view is added in the constructor.
        Insets insets = getSafeInsets();

        // The bottom, left and right margins apply to every position, but the top margin applies
        // only to the three top positions. For example, with a safe top inset of 80 px,
        // POSITION_TOP gets topMargin 80, while POSITION_BOTTOM and POSITION_CENTER get 0.
        params.bottomMargin = insets.bottom;
        params.rightMargin = insets.right;
        params.leftMargin = insets.left;

        if (mPosition == POSITION_TOP || mPosition == POSITION_TOP_LEFT || mPosition == POSITION_TOP_RIGHT)
            params.topMargin = insets.top;

        return params;
    }

    /**
     * Determine window insets.
     */

    private Insets getSafeInsets()
    {
        // Starts as all zeros, so every early return below yields no margins at all.
        Insets outsets = new Insets();

        // DisplayCutout and its safe-inset getters need API 28, so older devices get zero insets.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            // API version is lower than 28.
            return outsets;
        }

        Window window = mActivity.getWindow();

        if (window == null)
        {
            return outsets;
        }

        View decorView = window.getDecorView();

        // getRootWindowInsets returns null while the decor view is not attached to a window, which
        // is handled just below.
        WindowInsets insets = decorView.getRootWindowInsets();

        if (insets == null)
            return outsets;

        DisplayCutout cutouts = insets.getDisplayCutout();

        if (cutouts == null)
            return outsets;

        // Values are in pixels and go straight into the layout margins.
        outsets.top = cutouts.getSafeInsetTop();
        outsets.left = cutouts.getSafeInsetLeft();
        outsets.bottom =  cutouts.getSafeInsetBottom();
        outsets.right = cutouts.getSafeInsetRight();

        return outsets;
    }

    /**
     * Prepare and hide Google ad view.
     */
    public void Hide() {
        // GONE takes the banner out of layout, and pause() lets the SDK suspend the view's work
        // while it is hidden; Show undoes both.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdView.setVisibility(View.GONE);
                mAdView.pause();
            }
        });
    }

    /**
     * Prepare and show Google ad view.
     */
    public void Show() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdView.setVisibility(View.VISIBLE);
                mAdView.resume();
            }
        });
    }

    /**
     * Load a banner ad.
     * This should be called after initializing the Google ad view.
     *
     * @param visible whether the banner view is made visible
     *                once the ad has loaded.
     */
    public void LoadAd(boolean visible) {
        // Each call replaces the view's listener; the visible argument is captured for onAdLoaded.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdRequest adRequest = AGAdSubsystem.getDefaultAdRequest();

                // set listener for ad view
                mAdView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        AGUtils.logMethodCall(AGBannerAd.class, "onAdLoaded");

                        // With visible false the view stays GONE until Show is called.
                        if (visible)
                            mAdView.setVisibility(View.VISIBLE);

                        // add impression-level revenue callback
                        SetOnPaidEventListener();

                        // The paid listener is attached above, before the native side hears of the
                        // load.
                        onAdLoadedCallback(mCallbackAddr);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        AGUtils.logMethodCall(AGBannerAd.class, "onAdFailedToLoad", loadAdError.toString());

                        int errorCode = loadAdError.getCode();
                        String errorMessage = String.format("Banner Ad failed to load. Error: %s", AGUtils.getErrorReason(errorCode));
                        onAdFailedToLoadCallback(mCallbackAddr, errorCode, errorMessage);
                    }

                    @Override
                    public void onAdOpened() {
                        AGUtils.logMethodCall(AGBannerAd.class, "onAdOpened");
                        onAdOpenedCallback(mCallbackAddr);
                    }

                    @Override
                    public void onAdClicked() {
                        AGUtils.logMethodCall(AGBannerAd.class, "onAdClicked");
                        super.onAdClicked();
                        onAdClickedCallback(mCallbackAddr);
                    }

                    @Override
                    public void onAdClosed() {
                        AGUtils.logMethodCall(AGBannerAd.class, "onAdClosed");
                        onAdClosedCallback(mCallbackAddr);

                    }

                    @Override
                    public void onAdImpression() {
                        AGUtils.logMethodCall(AGBannerAd.class, "onAdImpression");
                        super.onAdImpression();
                        onAdImpressionCallback(mCallbackAddr);
                    }
                });

                // load the ad
                mAdView.loadAd(adRequest);
            }
        });
    }

    /**
     * Add impression-level paid event callback
     */
    public void SetOnPaidEventListener() {
        // Called from onAdLoaded, at which point the view exists.
        if (mAdView != null) {
            mAdView.setOnPaidEventListener(new OnPaidEventListener() {
                @Override
                public void onPaidEvent(@NonNull AdValue adValue) {
                    AGUtils.log("onPaidEvent: " + adValue);

                    // Value of the impression, in micro-currency amount,
                    // e.g. 1.25 USD is 1250000 micros.
                    long valueMicros = adValue.getValueMicros();
                    // Currency of the value expressed as ISO 4217 32bit
                    // currency code.
                    String currencyCode = adValue.getCurrencyCode();
                    // Value precision and precision type configured.
                    int precisionType = adValue.getPrecisionType();

                    // Response info of winning bidder or loaded adapter.
                    ResponseInfo responseInfoGoogle = mAdView.getResponseInfo();
                    // Adapter response info of winning bidder or loaded adapter.
                    AdapterResponseInfo loadedAdapter = responseInfoGoogle.getLoadedAdapterResponseInfo();
                    // Empty-string defaults keep null away from the native side when the SDK
                    // reports no loaded adapter.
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
                    Bundle loadedAdapterResponseInfoExtras = mAdView.getResponseInfo().getResponseExtras();
                    // A key missing from the extras yields "" through the getString default.
                    mediationGroupName = loadedAdapterResponseInfoExtras.getString("mediation_group_name", "");
                    ABTestName = loadedAdapterResponseInfoExtras.getString("mediation_ab_test_name", "");
                    ABTestVariant = loadedAdapterResponseInfoExtras.getString("mediation_ab_test_variant", "");

                    // The ad unit id is read back from the view, since the class does not store
                    // it.
                    onBannerAdPaidEventCallback(mCallbackAddr,
                            mAdView.getAdUnitId(),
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
     * If the ad view exists, destroy it and remove view.
     */
    public void Destroy() {
        // The view is destroyed first and then removed from whatever parent addContentView gave
        // it; the mAdView reference itself is left in place.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Does nothing if the constructor's runnable never created the view.
                if (mAdView != null) {
                    mAdView.destroy();
                    ViewParent parent = mAdView.getParent();
                    if (parent instanceof ViewGroup)
                        ((ViewGroup) parent).removeView(mAdView);
                }
            }
        });
    }

    // some devices have special punch-hole camera's etc. (a "notch")
    private static class Insets {
        /**
         * Pixel margins for the safe area; a value of 0 means no margin on that side.
         */
        int top = 0;
        int bottom = 0;
        int left = 0;
        int right =0 ;
    }
}
