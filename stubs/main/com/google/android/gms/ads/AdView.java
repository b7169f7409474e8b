// Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here: a banner view
// that draws a placeholder once loaded. The first time it is loaded and visible (checked after
// onAdLoaded returns, and on resume) it reports an impression and the paid event; a click reports
// onAdClicked, onAdOpened and onAdClosed.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class AdView extends View {
    /**
     * Starts as BANNER, so loadAd works with no size set, while the SDK throws
     * IllegalStateException unless the size and the unit ID are both set first.
     */
    private AdSize mAdSize = AdSize.BANNER;
    private String mAdUnitId;
    private AdListener mListener = new AdListener() { };
    private OnPaidEventListener mPaidListener = adValue -> { };
    private ResponseInfo mResponseInfo;
    private boolean mImpressionReported;

    public AdView(Context context) {
        super(context);
        setOnClickListener(view -> {
            if (mResponseInfo != null) {
                mListener.onAdClicked();
                mListener.onAdOpened();
                mListener.onAdClosed();
            }
        });
    }

    public void setAdSize(AdSize adSize) {
        mAdSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        // Can be set any number of times here, while the SDK's AdView throws IllegalStateException
        // on a second set.
        mAdUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        mPaidListener = listener;
    }

    public ResponseInfo getResponseInfo() {
        return mResponseInfo;
    }

    public void loadAd(AdRequest request) {
        request.answer(mAdUnitId, () -> {
            mResponseInfo = new ResponseInfo();
            mImpressionReported = false;
            mListener.onAdLoaded();
            reportImpression();
            invalidate();
        }, error -> mListener.onAdFailedToLoad(error));
    }

    /** Nothing refreshes here, so there is nothing to stop. */
    public void pause() {
    }

    public void resume() {
        reportImpression();
    }

    public void destroy() {
        mResponseInfo = null;
        mListener = new AdListener() { };
    }

    private void reportImpression() {
        if (mResponseInfo != null && !mImpressionReported && getVisibility() == VISIBLE) {
            mImpressionReported = true;
            mListener.onAdImpression();
            mPaidListener.onPaidEvent(AdValue.STAND_IN_VALUE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(Math.round(mAdSize.getWidth() * density), Math.round(mAdSize.getHeight() * density));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mResponseInfo == null) {
            return;
        }
        canvas.drawColor(Color.rgb(0, 90, 160));
        Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        text.setColor(Color.WHITE);
        text.setTextAlign(Paint.Align.CENTER);
        text.setTextSize(getHeight() / 2f);
        canvas.drawText("Test ad", getWidth() / 2f, getHeight() * 0.7f, text);
    }
}
