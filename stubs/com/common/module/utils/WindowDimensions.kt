// Stand-in for the in-house library's com.common.module.utils screen-size values (the library is
// not published), written from its callers: BaseApplication calls setBaseWindowDimensions(this)
// once; the dialogs size themselves from SCREEN_WIDTH and the home screen from SCREEN_HEIGHT.
package com.common.module.utils

import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager

/** Width of the whole display in pixels, set by [setBaseWindowDimensions]. */
var SCREEN_WIDTH = 0

/** Height of the whole display in pixels, set by [setBaseWindowDimensions]. */
var SCREEN_HEIGHT = 0

/** Reads the real size of the default display into [SCREEN_WIDTH] and [SCREEN_HEIGHT]. */
@Suppress("DEPRECATION")
fun setBaseWindowDimensions(context: Context) {
    val metrics = DisplayMetrics()
    val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
    if (windowManager != null) {
        windowManager.defaultDisplay.getRealMetrics(metrics)
    } else {
        metrics.setTo(context.resources.displayMetrics)
    }
    SCREEN_WIDTH = metrics.widthPixels
    SCREEN_HEIGHT = metrics.heightPixels
}
