// Stand-in for `com.google.android.gms.activity`, which MainActivity.onCreate calls as
// `activity.onCreate(this)`. No public Google library has such a class, so nothing is known of
// what it did: this plain stand-in does nothing.
@file:Suppress("ClassName")

package com.google.android.gms

import android.app.Activity

object activity {
    /** Does nothing (see the top of this file). */
    @JvmStatic
    fun onCreate(activity: Activity) {
    }
}
