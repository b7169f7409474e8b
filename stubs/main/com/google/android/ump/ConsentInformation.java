// Stand-in for the consent SDK's consent state (see UserMessagingPlatform). One state per app,
// kept in the app's SharedPreferences; the TCF signals go to the default SharedPreferences.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

/**
 * A class here, while in the consent SDK ConsentInformation is an interface.
 */
public class ConsentInformation {
    public interface ConsentStatus {
        int UNKNOWN = 0;
        int NOT_REQUIRED = 1;
        int REQUIRED = 2;
        int OBTAINED = 3;
    }

    public enum PrivacyOptionsRequirementStatus {
        UNKNOWN, NOT_REQUIRED, REQUIRED
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }

    private static final String STATUS = "consent_status";
    private static final String PRIVACY_OPTIONS = "privacy_options";
    private static final String GDPR_APPLIES = "IABTCF_gdprApplies";
    private static final String PURPOSE_CONSENTS = "IABTCF_PurposeConsents";
    private static final int PURPOSES = 11;

    private final SharedPreferences mState;
    private final SharedPreferences mSignals;

    ConsentInformation(Context context) {
        mState = context.getSharedPreferences("ump_consent", Context.MODE_PRIVATE);
        mSignals = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Answers on the main looper. Nothing locates the device here, so only a debug geography of
     * EEA makes consent required.
     */
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener onSuccess,
            OnConsentInfoUpdateFailureListener onFailure) {
        ConnectivityManager connectivity =
                (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        new Handler(Looper.getMainLooper()).post(() -> {
            NetworkInfo network = connectivity.getActiveNetworkInfo();
            if (network == null || !network.isConnected()) {
                onFailure.onConsentInfoUpdateFailure(new FormError(FormError.ErrorCode.INTERNET_ERROR,
                        "No internet connection."));
                return;
            }
            ConsentDebugSettings debug = params.getConsentDebugSettings();
            boolean eea = debug != null
                    && debug.getDebugGeography() == ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA;
            int status = !eea ? ConsentStatus.NOT_REQUIRED
                    : getConsentStatus() == ConsentStatus.OBTAINED ? ConsentStatus.OBTAINED
                    : ConsentStatus.REQUIRED;
            PrivacyOptionsRequirementStatus privacyOptions = eea
                    ? PrivacyOptionsRequirementStatus.REQUIRED : PrivacyOptionsRequirementStatus.NOT_REQUIRED;
            mState.edit().putInt(STATUS, status).putString(PRIVACY_OPTIONS, privacyOptions.name()).apply();
            mSignals.edit().putInt(GDPR_APPLIES, eea ? 1 : 0).apply();
            onSuccess.onConsentInfoUpdateSuccess();
        });
    }

    public boolean canRequestAds() {
        int status = getConsentStatus();
        return status == ConsentStatus.OBTAINED || status == ConsentStatus.NOT_REQUIRED;
    }

    public int getConsentStatus() {
        return mState.getInt(STATUS, ConsentStatus.UNKNOWN);
    }

    public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
        return PrivacyOptionsRequirementStatus.valueOf(
                mState.getString(PRIVACY_OPTIONS, PrivacyOptionsRequirementStatus.UNKNOWN.name()));
    }

    public void reset() {
        mState.edit().clear().apply();
        mSignals.edit().remove(GDPR_APPLIES).remove(PURPOSE_CONSENTS).apply();
    }

    /** A form's answer: consent is obtained either way, and every purpose gets the answer. */
    void answer(boolean consent) {
        mState.edit().putInt(STATUS, ConsentStatus.OBTAINED).apply();
        // Only the purpose consents are written here, while a real consent form also stores
        // IABTCF_TCString and the vendor consents among its TCF keys.
        mSignals.edit().putString(PURPOSE_CONSENTS, (consent ? "1" : "0").repeat(PURPOSES)).apply();
    }
}
