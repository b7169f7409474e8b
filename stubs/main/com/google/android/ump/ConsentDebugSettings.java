// Stand-in for the consent SDK's debug settings (see UserMessagingPlatform). Every device counts
// as a test device here, so the debug geography always applies.
package com.google.android.ump;

import android.content.Context;

public class ConsentDebugSettings {
    public interface DebugGeography {
        int DEBUG_GEOGRAPHY_DISABLED = 0;
        int DEBUG_GEOGRAPHY_EEA = 1;
        int DEBUG_GEOGRAPHY_NOT_EEA = 2;
    }

    private final int mDebugGeography;

    private ConsentDebugSettings(int debugGeography) {
        mDebugGeography = debugGeography;
    }

    int getDebugGeography() {
        return mDebugGeography;
    }

    public static class Builder {
        private int mDebugGeography = DebugGeography.DEBUG_GEOGRAPHY_DISABLED;

        public Builder(Context context) {
        }

        /**
         * The ID is dropped, while the consent SDK applies a debug geography only on the devices
         * listed here and on emulators.
         */
        public Builder addTestDeviceHashedId(String hashedDeviceId) {
            return this;
        }

        public Builder setDebugGeography(int debugGeography) {
            mDebugGeography = debugGeography;
            return this;
        }

        public ConsentDebugSettings build() {
            return new ConsentDebugSettings(mDebugGeography);
        }
    }
}
