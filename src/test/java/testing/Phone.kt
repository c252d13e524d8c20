package testing

import android.os.Looper
import androidx.appcompat.app.AppCompatDelegate
import androidx.work.Configuration
import androidx.work.WorkManager
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import java.io.File
import java.nio.file.Files
import java.util.concurrent.Executor

/**
 * What a phone gives the app before it starts and Robolectric does not: external storage, and
 * WorkManager started as its library manifest's start-up provider would. Each test is a new start:
 * the screens an earlier test left open are forgotten, so a theme change does not rebuild them.
 */
object Phone {
    private val storage: File by lazy { Files.createTempDirectory("sdcard").toFile() }

    fun boot() {
        AppCompatDelegate::class.java.getDeclaredField("sActivityDelegates").apply { isAccessible = true }
            .let { (it.get(null) as MutableCollection<*>).clear() }
        ShadowEnvironment.addExternalDir(storage.absolutePath)
        try {
            WorkManager.initialize(RuntimeEnvironment.getApplication(), Configuration.Builder().setExecutor(Executor { it.run() }).build())
        } catch (alreadyStarted: IllegalStateException) {
            // one WorkManager for the whole run, as on a phone
        }
    }

    /** Runs what the main thread has queued. */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()
}
