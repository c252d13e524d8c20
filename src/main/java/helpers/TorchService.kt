package helpers

import android.app.Activity
import android.content.Context
import android.hardware.camera2.CameraManager
import android.os.Handler
import android.os.Looper

/**
 * Follows the torch of the device for FlashLightActivity: bind registers a
 * CameraManager.TorchCallback, so that isTorchOn tells whether a torch is lit (switched by
 * CameraManager.setTorchMode, from this app or another); unbind stops following it.
 */
object TorchService {

    /** The last state reported for each camera id. */
    private val torchStates = HashMap<String, Boolean>()
    private var cameraManager: CameraManager? = null

    private val torchCallback = object : CameraManager.TorchCallback() {
        override fun onTorchModeChanged(cameraId: String, enabled: Boolean) {
            torchStates[cameraId] = enabled
        }

        override fun onTorchModeUnavailable(cameraId: String) {
            torchStates[cameraId] = false
        }
    }

    /** Whether the torch of some camera is on, as last reported since bind. */
    val isTorchOn: Boolean
        get() = torchStates.values.any { it }

    fun bind(activity: Activity) {
        val manager = activity.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        manager.registerTorchCallback(torchCallback, Handler(Looper.getMainLooper()))
        cameraManager = manager
    }

    fun unbind(activity: Activity) {
        cameraManager?.unregisterTorchCallback(torchCallback)
        cameraManager = null
        torchStates.clear()
    }
}
