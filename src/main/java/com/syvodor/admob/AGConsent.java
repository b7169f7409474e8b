/*
 * Bridges Google's User Messaging Platform consent flow to native code and forwards privacy
 * choices to several mediation ad networks. Every call uses GameActivity.Get() as the context.
 * Requests to refresh consent info and to show the consent or privacy-options forms return at
 * once, and their outcomes arrive later through the native static callbacks. The getters read
 * either UMP's cached ConsentInformation or the IAB keys in the default SharedPreferences. A
 * caller refreshes consent info first and then decides, from those getters, whether to show a form
 * or request ads.
 */
package com.syvodor.admob;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.annotation.Nullable;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.epicgames.unreal.GameActivity;
import com.facebook.ads.AdSettings;
import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.ironsource.mediationsdk.IronSource;
import com.unity3d.ads.metadata.MetaData;

/**
 * Google's UMP SDK for Consent implementation.
 *
 */
public class AGConsent {

    public AGConsent() {
    }

    /**
     * These six static methods are bound through JNI. They are the only way the asynchronous
     * results below reach the native side, and each error variant carries the SDK's integer code
     * and message.
     */
    public static native void onConsentInfoUpdate();

    public static native void onConsentInfoUpdateError(int errorCode, String message);

    public static native void onFormDismissed();

    public static native void onFormError(int errorCode, String message);

    public static native void onPrivacyOptionsFormDismissed();

    public static native void onPrivacyOptionsFormError(int errorCode, String message);

    /**
     * Both public update methods go through this one, so success always ends in
     * onConsentInfoUpdate and failure in onConsentInfoUpdateError; neither outcome is returned to
     * the caller.
     */
    private static void requestConsentInfoUpdate(ConsentRequestParameters params) {
        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(GameActivity.Get());

        consentInformation.requestConsentInfoUpdate(GameActivity.Get(), params, new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
            @Override
            public void onConsentInfoUpdateSuccess() {
                AGConsent.onConsentInfoUpdate();
            }
        }, (error) -> {
            AGConsent.onConsentInfoUpdateError(error.getErrorCode(), error.getMessage());
        });
    }

    /**
     *
     * @param tagForUnderAgeOfConsent sets the ads in the app to be tagged for child-directed treatment.
     */
    public static void requestConsentInfoUpdate(boolean tagForUnderAgeOfConsent) {
        // This production path sets only the under-age tag and no debug settings, so UMP uses the
        // device's real geography.
        AGConsent.requestConsentInfoUpdate(new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(tagForUnderAgeOfConsent)
                .build());
    }

    /**
     * Reads the flag synchronously from the same ConsentInformation that requestConsentInfoUpdate
     * refreshes, so the answer follows the most recent update.
     */
    public static boolean canRequestAds() {
        return UserMessagingPlatform.getConsentInformation(GameActivity.Get()).canRequestAds();
    }

    public static void forwardEEAConsentPreference() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(GameActivity.Get());
        // A missing key yields -1, and only the value 1 acts; for 0 or -1 nothing is sent to Unity
        // Ads.
        int gdpr = prefs.getInt("IABTCF_gdprApplies", -1);
        if (gdpr == 1) {
            // tell Unity Ads they DO NOT have consent
            MetaData metaData = new MetaData(GameActivity.Get());
            metaData.set("gdpr.consent", false);
            metaData.commit();
        }
    }

    public static void forwardUsRegulatedStateDoNotSellPreference(boolean doNotSell){
        // If the user wants to limit data collection and usage (DO NOT SELL)
        if (doNotSell) {
            // AppLovin is written to only when doNotSell is true, so passing false leaves whatever
            // AppLovin setting was already there.
            AppLovinPrivacySettings.setDoNotSell(doNotSell, GameActivity.Get());
        }

        if (doNotSell) {
            // Meta Audience Network receives the "LDU" processing option only in the do-not-sell
            // case; false sends nothing.
            AdSettings.setDataProcessingOptions(new String[] {"LDU"}, 0, 0);
        }

        // Unity Ads gets the inverse flag on every call: doNotSell true commits privacy.consent
        // false, and false commits true.
        MetaData metaData = new MetaData(GameActivity.Get());
        metaData.set("privacy.consent", !doNotSell);
        metaData.commit();

        // IronSource gets the flag as the text "true" or "false" instead of a boolean.
        IronSource.setMetaData("do_not_sell", Boolean.toString(doNotSell));
    }

    /**
     * Returns UMP's integer ConsentStatus constant unchanged, so native code has to use the same
     * numeric values.
     */
    public static int getConsentStatus() {
        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(GameActivity.Get());

        return consentInformation.getConsentStatus();
    }

    public static String getPurposeConsents() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(GameActivity.Get());
        // This is the IAB TCF purpose-consents string as stored by the consent SDK; if no consent
        // has been written yet it comes back as "".
        return prefs.getString("IABTCF_PurposeConsents", "");
    }

    public static String getUSRegulatedStateDoNotSellSignal() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(GameActivity.Get());
        // Returns the raw GPP header string rather than a yes/no value, and "" when the key is
        // absent.
        return prefs.getString("IABGPP_HDR_GppString", "");
    }

    public static boolean isPrivacyOptionsRequired() {
        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(GameActivity.Get());
        // True only for REQUIRED; both NOT_REQUIRED and UNKNOWN give false.
        return consentInformation.getPrivacyOptionsRequirementStatus() ==
                ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    public static void loadAndShowConsentFormIfRequired() {
        // Showing a form needs the activity's UI thread, so the work is posted there and this
        // method returns before anything is displayed.
        GameActivity.Get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UserMessagingPlatform.loadAndShowConsentFormIfRequired(GameActivity.Get(), new ConsentForm.OnConsentFormDismissedListener() {
                    @Override
                    public void onConsentFormDismissed(@Nullable FormError error) {
                        // A non-null error is logged as a warning and then forwarded; a null error
                        // reports a normal dismissal.
                        if (error != null) {
                            Log.w(AGConsent.class.getName(),
                                    String.format("%s: %s", error.getErrorCode(), error.getMessage()));
                            AGConsent.onFormError(error.getErrorCode(), error.getMessage());
                        } else {
                            AGConsent.onFormDismissed();
                        }
                    }
                });
            }
        });
    }

    public static void requestConsentInfoUpdateDebug(String[] testDeviceHashedIds, boolean debugGeographyEEA) {
        ConsentDebugSettings.Builder builder = new ConsentDebugSettings.Builder(GameActivity.Get());

        // Each hashed ID is added in order. An empty array adds none, and a null array throws
        // NullPointerException before any request is made.
        for (String hashedDeviceId: testDeviceHashedIds) {
            builder.addTestDeviceHashedId(hashedDeviceId);
        }

        // Forces UMP to act as if the device is inside the EEA (true) or outside it (false),
        // whatever its real location.
        builder.setDebugGeography(debugGeographyEEA ? ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA : ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_NOT_EEA);

        // The debug request carries no under-age tag, so that setting keeps its builder default
        // here.
        ConsentRequestParameters params =
                new ConsentRequestParameters.Builder().setConsentDebugSettings(builder.build()).build();

        AGConsent.requestConsentInfoUpdate(params);
    }

    public static void resetConsentInfo() {
        // Use this method to reset user's consent selection if desired,
        // i.e. for debugging or if user wants to revoke consent.
        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(GameActivity.Get());
        // Clears UMP's stored consent state, so getters read before the next
        // requestConsentInfoUpdate no longer reflect the earlier choice.
        consentInformation.reset();
    }

    public static void showPrivacyOptionsForm() {
        // Uses the same UI-thread posting as the consent form, but reports through the separate
        // privacy-options callbacks so native code can tell the two forms apart.
        GameActivity.Get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UserMessagingPlatform.showPrivacyOptionsForm(GameActivity.Get(),
                        new ConsentForm.OnConsentFormDismissedListener() {
                            @Override
                            public void onConsentFormDismissed(@Nullable FormError error) {
                                if (error != null) {
                                    AGConsent.onPrivacyOptionsFormError(error.getErrorCode(),
                                            error.getMessage());
                                } else {
                                    AGConsent.onPrivacyOptionsFormDismissed();
                                }
                            }
                        });
            }
        });
    }
}
