package ads

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * Stand-in for the ad manager: it SHOWS NO ADS.
 *
 * Screens register what to do once an ad is over (reload their list); the screen that saved
 * something then asks for the ad. With no ad to show, the registered work runs at once, for each
 * registered screen that is still open.
 */
object AdManager {

    private val afterAd = mutableListOf<Pair<WeakReference<Activity>, () -> Unit>>()

    /** Remembers [onAdDone] for [activity] (EasyNoteActivity: reload the notes). */
    fun registerListener(activity: Activity, onAdDone: () -> Unit) {
        afterAd.add(WeakReference(activity) to onAdDone)
    }

    /** Remembers [onAdDone] for [activity] (AllEventActivity: reload the events). */
    fun runAfterAd(activity: Activity, onAdDone: () -> Unit) {
        afterAd.add(WeakReference(activity) to onAdDone)
    }

    /** The ad after a saved note: none is shown, so the registered screens go on at once. */
    fun showAd() {
        runRegistered()
    }

    /** The ad after a saved event: none is shown, so the registered screens go on at once. */
    fun onEventSaved() {
        runRegistered()
    }

    private fun runRegistered() {
        afterAd.removeAll { (ref, _) -> ref.get().let { it == null || it.isDestroyed } }
        afterAd.toList().forEach { (_, onAdDone) -> onAdDone() }
    }
}
