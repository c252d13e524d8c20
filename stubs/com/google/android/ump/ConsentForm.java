// Stand-in for Google's User Messaging Platform (consent) SDK, com.google.android.ump, written from
// its caller BaseActivity (consent flow): this consent service answers "consent not required", so
// the flow ends in runCompletionCallback(). Callbacks arrive on the main thread, after the call.
package com.google.android.ump;

import android.app.Activity;

public interface ConsentForm {

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }

    void show(Activity activity, OnConsentFormDismissedListener listener);
}
