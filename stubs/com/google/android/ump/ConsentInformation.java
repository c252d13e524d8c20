// Stand-in for Google's User Messaging Platform (consent) SDK, com.google.android.ump, written from
// its caller BaseActivity (consent flow): this consent service answers "consent not required", so
// the flow ends in runCompletionCallback(). Callbacks arrive on the main thread, after the call.
package com.google.android.ump;

import android.app.Activity;

public class ConsentInformation {

    /** The consent states of the SDK (int constants, as in the SDK). */
    public static final class ConsentStatus {
        public static final int UNKNOWN = 0;
        public static final int NOT_REQUIRED = 1;
        public static final int REQUIRED = 2;
        public static final int OBTAINED = 3;

        private ConsentStatus() {
        }
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    private int consentStatus = ConsentStatus.UNKNOWN;

    ConsentInformation() {
    }

    /** The update always succeeds with the answer "consent not required". */
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         OnConsentInfoUpdateSuccessListener successListener,
                                         OnConsentInfoUpdateFailureListener failureListener) {
        consentStatus = ConsentStatus.NOT_REQUIRED;
        UserMessagingPlatform.post(successListener::onConsentInfoUpdateSuccess);
    }

    public int getConsentStatus() {
        return consentStatus;
    }

    /** Ads may be requested once consent is known not to be required (or was obtained). */
    public boolean canRequestAds() {
        return consentStatus == ConsentStatus.NOT_REQUIRED || consentStatus == ConsentStatus.OBTAINED;
    }
}
