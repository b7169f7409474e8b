// The engine's native side for AGConsent: see NativeSide.
package com.epicgames.unreal.nativeside;

import com.syvodor.admob.AGConsent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric runs these bodies in place of the matching static methods of AGConsent, so
 * AGConsent's own bodies do not run in tests; each one only passes its arguments to
 * NativeSide.record.
 */
@Implements(AGConsent.class)
public class ShadowAGConsent {
    @Implementation
    protected static void onConsentInfoUpdate() {
        NativeSide.record();
    }

    @Implementation
    protected static void onConsentInfoUpdateError(int errorCode, String message) {
        NativeSide.record(errorCode, message);
    }

    @Implementation
    protected static void onFormDismissed() {
        NativeSide.record();
    }

    @Implementation
    protected static void onFormError(int errorCode, String message) {
        NativeSide.record(errorCode, message);
    }

    @Implementation
    protected static void onPrivacyOptionsFormDismissed() {
        NativeSide.record();
    }

    @Implementation
    protected static void onPrivacyOptionsFormError(int errorCode, String message) {
        NativeSide.record(errorCode, message);
    }
}
