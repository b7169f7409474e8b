// Stand-in for the consent SDK's error (see UserMessagingPlatform).
package com.google.android.ump;

/**
 * Holds an error code and message, but defines only two of the consent SDK's error codes.
 */
public class FormError {
    public interface ErrorCode {
        int INTERNET_ERROR = 2;
        int INVALID_OPERATION = 3;
    }

    private final int mErrorCode;
    private final String mMessage;

    public FormError(int errorCode, String message) {
        mErrorCode = errorCode;
        mMessage = message;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getMessage() {
        return mMessage;
    }
}
