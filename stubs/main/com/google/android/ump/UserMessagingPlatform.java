// Stand-in for Google's consent SDK (User Messaging Platform), an ad service that is not rebuilt
// here. Files in this package hold only what AGConsent calls; the consent state lives in
// ConsentInformation and the forms in ConsentForm.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

public final class UserMessagingPlatform {
    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        // A new object on every call, while the consent SDK hands back one shared instance; here
        // every object reads and writes the same SharedPreferences, so they all see one state.
        return new ConsentInformation(context);
    }

    /** Shows the consent form when consent is required; answers null at once when none is. */
    public static void loadAndShowConsentFormIfRequired(Activity activity,
            ConsentForm.OnConsentFormDismissedListener listener) {
        int status = getConsentInformation(activity).getConsentStatus();
        if (status == ConsentInformation.ConsentStatus.UNKNOWN) {
            listener.onConsentFormDismissed(new FormError(FormError.ErrorCode.INVALID_OPERATION,
                    "Consent information has not been updated yet."));
        } else if (status == ConsentInformation.ConsentStatus.REQUIRED) {
            ConsentForm.show(activity, listener);
        } else {
            listener.onConsentFormDismissed(null);
        }
    }

    public static void showPrivacyOptionsForm(Activity activity,
            ConsentForm.OnConsentFormDismissedListener listener) {
        if (getConsentInformation(activity).getPrivacyOptionsRequirementStatus()
                == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED) {
            ConsentForm.show(activity, listener);
        } else {
            listener.onConsentFormDismissed(new FormError(FormError.ErrorCode.INVALID_OPERATION,
                    "Privacy options are not required."));
        }
    }
}
