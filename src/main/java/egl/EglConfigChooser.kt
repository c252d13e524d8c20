package egl

import android.opengl.EGL14
import android.opengl.EGLConfig
import android.util.Log
import app.gl.EglAttributes
import app.gl.EglConfig
import app.gl.EglDisplay

open class EglConfigChooser {
    companion object

    /**
     * Returns null when eglChooseConfig fails; on success returns index 0, which is still null if
     * no config matched.
     */
    fun chooseConfig(display: EglDisplay, clientVersion: Int, recordable: Boolean): EglConfig? {
        val attribs = buildAttributes(clientVersion, recordable)
        var config_ = arrayOfNulls<EglConfig>(1)
        val numConfigs = IntArray(1)

        var success = false
        var eglConfigs = arrayOfNulls<EGLConfig>(1)

        // Asks for at most one config, so only index 0 can be filled.
        success = EGL14.eglChooseConfig(display.eglDisplay, attribs, 0, eglConfigs, 0, 1, numConfigs, 0)
        if (success) {
            for (i in config_.indices) {
                config_[i] = eglConfigs[i]?.let {
                    EglConfig(it)
                }
            }
        }
        if (!success) {
            Log.w("EglConfigChooser", "Unable to find RGB8888 / " + clientVersion + " EGLConfig")
            return null
        }
        return config_[0]
    }

    fun buildAttributes(clientVersion: Int, recordable: Boolean): IntArray {
        // Version 3 and above requires configs with both the ES2 and ES3 renderable bits.
        val eglSurfaceBit: Int = if (clientVersion >= 3) {
            EglAttributes.openGlEs2Bit() or EglAttributes.openGlEs3Bit()
        } else {
            EglAttributes.openGlEs2Bit()
        }

        // When not recordable the pair becomes NONE, 0, so the list ends there.
        return intArrayOf(
                EglAttributes.redSize(), 8,
                EglAttributes.greenSize(), 8,
                EglAttributes.blueSize(), 8,
                EglAttributes.alphaSize(), 8,
                EglAttributes.surfaceType(), EglAttributes.windowBit() or EglAttributes.pbufferBit(),
                EglAttributes.renderableType(), eglSurfaceBit.toInt(),
                // 12610 is EGL_RECORDABLE_ANDROID
                if (recordable) 12610 else EglAttributes.none(), if (recordable) 1 else 0,
                EglAttributes.none()
        )
    }
}
