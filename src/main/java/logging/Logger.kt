package logging

import android.util.Log

/** The app's log: one debug line in Android's log. */
object Logger {
    fun log(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}
