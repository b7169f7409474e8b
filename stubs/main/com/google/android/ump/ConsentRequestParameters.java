// Stand-in for the consent SDK's request parameters (see UserMessagingPlatform).
package com.google.android.ump;

public class ConsentRequestParameters {
    private final ConsentDebugSettings mDebugSettings;

    private ConsentRequestParameters(ConsentDebugSettings debugSettings) {
        mDebugSettings = debugSettings;
    }

    ConsentDebugSettings getConsentDebugSettings() {
        return mDebugSettings;
    }

    public static class Builder {
        private ConsentDebugSettings mDebugSettings;

        /** No ads are served here, so the stand-in has no child-directed treatment to apply. */
        public Builder setTagForUnderAgeOfConsent(boolean underAgeOfConsent) {
            return this;
        }

        public Builder setConsentDebugSettings(ConsentDebugSettings debugSettings) {
            mDebugSettings = debugSettings;
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters(mDebugSettings);
        }
    }
}
