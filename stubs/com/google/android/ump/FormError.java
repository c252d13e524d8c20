// Stand-in for Google's User Messaging Platform (consent) SDK, com.google.android.ump, written from
// its caller BaseActivity (consent flow): this consent service answers "consent not required", so
// the flow ends in runCompletionCallback(). Callbacks arrive on the main thread, after the call.
package com.google.android.ump;

public class FormError {

    /** Error codes (int constants, as in the SDK). */
    public static final class ErrorCode {
        public static final int INTERNAL_ERROR = 1;
        public static final int INTERNET_ERROR = 2;
        public static final int INVALID_OPERATION = 3;
        public static final int TIME_OUT = 4;

        private ErrorCode() {
        }
    }

    private final int errorCode;
    private final String message;

    public FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
