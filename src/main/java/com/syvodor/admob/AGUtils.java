/*
 * Static helpers that the ad classes call, sharing no state beyond the log tag. Every message goes
 * to Logcat at debug level, and two switches turn SDK error codes and the plug-in's size constants
 * into readable text and AdSize values.
 */
package com.syvodor.admob;

import android.app.Activity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

/**
 * Logging, readable SDK errors and banner sizes for the ad classes. The AD_SIZE_ constants are the
 * accepted values for adSizeType, and any other value is treated as the standard banner.
 */
public class AGUtils {
    /**
     * The engine side passes these as adSizeType; 0 and any unlisted value give the 320x50 BANNER,
     * so 42 also gives 320x50.
     */
    public static final int AD_SIZE_BANNER = 0;
    public static final int AD_SIZE_LARGE_BANNER = 1;
    public static final int AD_SIZE_MEDIUM_RECTANGLE = 2;
    public static final int AD_SIZE_FULL_BANNER = 3;
    public static final int AD_SIZE_LEADERBOARD = 4;
    public static final int AD_SIZE_ADAPTIVE = 5;
    private static final String TAG = "AdmobGoodies";

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void logMethodCall(Class<?> cls, String methodName, Object... args) {
        // TextUtils.join writes each argument's string form, so a call with arguments 7 and true
        // logs AGBannerAd.LoadAd(7, true); with no arguments the parentheses stay empty.
        log(String.format("%s.%s(%s)", cls.getSimpleName(), methodName, TextUtils.join(", ", args)));
    }

    /**
     * The SDK's load error code as a readable reason.
     */
    public static String getErrorReason(int errorCode) {
        // Unlisted codes, such as 42, give Unknown error. The ad classes append this text to their
        // failure message, as in Banner Ad failed to load. Error: Invalid request for code 1.
        switch (errorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                return "Internal error";
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                return "Invalid request";
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                return "Network error";
            case AdRequest.ERROR_CODE_NO_FILL:
                return "No fill";
            case AdRequest.ERROR_CODE_APP_ID_MISSING:
                return "App ID missing";
            case AdRequest.ERROR_CODE_MEDIATION_NO_FILL:
                return "Mediation no fill";
            case AdRequest.ERROR_CODE_REQUEST_ID_MISMATCH:
                return "Request ID mismatch";
            case AdRequest.ERROR_CODE_INVALID_AD_STRING:
                return "Invalid ad string";
            default:
                return "Unknown error";
        }
    }

    /**
     * The adaptive banner is anchored and as wide as the activity's screen.
     */
    public static AdSize getAdSize(int adSizeType, Activity activity) {
        switch (adSizeType) {
            case AD_SIZE_LARGE_BANNER:
                return AdSize.LARGE_BANNER;
            case AD_SIZE_MEDIUM_RECTANGLE:
                return AdSize.MEDIUM_RECTANGLE;
            case AD_SIZE_FULL_BANNER:
                return AdSize.FULL_BANNER;
            case AD_SIZE_LEADERBOARD:
                return AdSize.LEADERBOARD;
            case AD_SIZE_ADAPTIVE:
                DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
                // DisplayMetrics gives pixels, so dividing by density gives dp; for example, 1080
                // px at density 2.625 gives 411.4, which the cast truncates to 411.
                int width = (int) (metrics.widthPixels / metrics.density);
                // The SDK picks the banner height that fits this width in the current orientation.
                return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, width);
            default:
                return AdSize.BANNER;
        }
    }
}
