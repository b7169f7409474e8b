// Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here: a request is
// answered on the main looper; an ad unit id of the form ca-app-pub-<digits>/<digits> loads and
// any other fails with ERROR_CODE_INVALID_REQUEST.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

public class AdRequest {
    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_NO_FILL = 3;
    public static final int ERROR_CODE_APP_ID_MISSING = 8;
    public static final int ERROR_CODE_MEDIATION_NO_FILL = 9;
    public static final int ERROR_CODE_REQUEST_ID_MISMATCH = 10;
    public static final int ERROR_CODE_INVALID_AD_STRING = 11;

    private AdRequest() {
    }

    /** The stand-in's answer to a load of this request, shared by every ad format. */
    public void answer(String adUnitId, Runnable onLoaded, Consumer<LoadAdError> onFailed) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // In the SDK, a request goes to Google's servers and can fail with no fill or a
            // network error; here only the id's form decides.
            if (adUnitId != null && adUnitId.matches("ca-app-pub-\\d+/\\d+")) {
                onLoaded.run();
            } else {
                onFailed.accept(new LoadAdError(ERROR_CODE_INVALID_REQUEST, "Invalid ad unit id: " + adUnitId));
            }
        });
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
