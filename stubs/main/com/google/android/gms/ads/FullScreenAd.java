// Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here. What its
// full-screen formats share, with no counterpart in the SDK: show() puts up a dialog over the
// activity; a click on its content reports onAdClicked and dismissing it reports
// onAdDismissedFullScreenContent.
package com.google.android.gms.ads;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public abstract class FullScreenAd {
    private static final int ERROR_CODE_APP_NOT_IN_FOREGROUND = 3;

    private final String mAdUnitId;
    private final ResponseInfo mResponseInfo = new ResponseInfo();
    private OnPaidEventListener mPaidListener = adValue -> { };
    private FullScreenContentCallback mCallback = new FullScreenContentCallback() { };

    protected FullScreenAd(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

    public ResponseInfo getResponseInfo() {
        return mResponseInfo;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        mPaidListener = listener;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        mCallback = callback;
    }

    /** Shows the ad, then hands the reward over where the format has one (onEarned not null). */
    protected void show(Activity activity, Runnable onEarned) {
        // Only the foreground is checked, so the same ad can be shown again here, while the SDK
        // fails a second show of one ad.
        if (!activity.isResumed()) {
            mCallback.onAdFailedToShowFullScreenContent(
                    new AdError(ERROR_CODE_APP_NOT_IN_FOREGROUND, "The app is not in the foreground."));
            return;
        }
        TextView content = new TextView(activity);
        content.setText("Test ad");
        content.setTextSize(32);
        content.setGravity(Gravity.CENTER);
        content.setTextColor(Color.WHITE);
        content.setBackgroundColor(Color.rgb(0, 90, 160));
        content.setOnClickListener(view -> mCallback.onAdClicked());

        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(content);
        dialog.setOnDismissListener(dismissed -> mCallback.onAdDismissedFullScreenContent());
        dialog.show();

        mCallback.onAdShowedFullScreenContent();
        mCallback.onAdImpression();
        mPaidListener.onPaidEvent(AdValue.STAND_IN_VALUE);
        // The reward is handed over as soon as the dialog opens, while in the SDK it comes once
        // the user has watched enough to earn it.
        if (onEarned != null) {
            onEarned.run();
        }
    }
}
