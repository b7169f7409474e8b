// Stand-in for the consent SDK's form (see UserMessagingPlatform): a dialog over the activity with
// two answers, consent and do not consent.
package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;

import androidx.annotation.Nullable;

/**
 * Unlike the consent SDK's form, which is loaded and then shown as an instance, this stub's static
 * show opens a two-button dialog and never reports a FormError.
 */
public final class ConsentForm {
    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(@Nullable FormError formError);
    }

    private ConsentForm() {
    }

    static void show(Activity activity, OnConsentFormDismissedListener listener) {
        ConsentInformation information = UserMessagingPlatform.getConsentInformation(activity);
        new AlertDialog.Builder(activity)
                .setTitle("Your privacy")
                .setMessage("May this app and its partners use your data to show personalised ads?")
                .setCancelable(false)
                .setPositiveButton("Consent", (dialog, which) -> {
                    information.answer(true);
                    listener.onConsentFormDismissed(null);
                })
                .setNegativeButton("Do not consent", (dialog, which) -> {
                    information.answer(false);
                    listener.onConsentFormDismissed(null);
                })
                .show();
    }
}
