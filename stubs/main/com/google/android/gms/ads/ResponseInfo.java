// Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here. Every loaded ad
// here has this response: its adapter and mediation values are the stand-in's own.
package com.google.android.gms.ads;

import android.os.Bundle;

public class ResponseInfo {
    private final AdapterResponseInfo mLoadedAdapter =
            new AdapterResponseInfo("Stand-in network", "0", "Stand-in instance", "1");
    private final Bundle mExtras = new Bundle();

    public ResponseInfo() {
        mExtras.putString("mediation_group_name", "Stand-in group");
        mExtras.putString("mediation_ab_test_name", "Stand-in test");
        mExtras.putString("mediation_ab_test_variant", "A");
    }

    public AdapterResponseInfo getLoadedAdapterResponseInfo() {
        return mLoadedAdapter;
    }

    public Bundle getResponseExtras() {
        return mExtras;
    }
}
