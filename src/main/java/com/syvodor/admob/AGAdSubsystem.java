/*
 * Builds a new AdRequest with no options each time an ad of the plug-in loads.
 */
package com.syvodor.admob;

import com.google.android.gms.ads.AdRequest;

/**
 * What every ad of the plug-in shares when it asks the SDK for an ad.
 */
public class AGAdSubsystem {

    /**
     * The request that every ad load uses.
     */
    public static AdRequest getDefaultAdRequest() {
        return new AdRequest.Builder().build();
    }
}
