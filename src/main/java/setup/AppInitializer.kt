package setup

import android.app.Application
import app.dialog.AdHelper

/** Start-up work of the process (BaseApplication.onCreate): prepares the ad stand-in. */
object AppInitializer {
    fun initialize(application: Application) {
        AdHelper.initialize(application)
    }
}
