// Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here.
package com.google.android.gms.ads;

/**
 * Holds only the ad-source fields, while the SDK's class also gives the adapter class name,
 * latency and error.
 */
public class AdapterResponseInfo {
    private final String mAdSourceName;
    private final String mAdSourceId;
    private final String mAdSourceInstanceName;
    private final String mAdSourceInstanceId;

    public AdapterResponseInfo(String adSourceName, String adSourceId, String adSourceInstanceName,
            String adSourceInstanceId) {
        mAdSourceName = adSourceName;
        mAdSourceId = adSourceId;
        mAdSourceInstanceName = adSourceInstanceName;
        mAdSourceInstanceId = adSourceInstanceId;
    }

    public String getAdSourceName() {
        return mAdSourceName;
    }

    public String getAdSourceId() {
        return mAdSourceId;
    }

    public String getAdSourceInstanceName() {
        return mAdSourceInstanceName;
    }

    public String getAdSourceInstanceId() {
        return mAdSourceInstanceId;
    }
}
