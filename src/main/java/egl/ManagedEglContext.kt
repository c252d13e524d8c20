package egl

import android.opengl.EGLContext
import app.gl.EglContext

class ManagedEglContext(context: EGLContext, clientVersion: Int) : EglContextBase(EglContext(context), clientVersion) {
    companion object

    /**
     * Also runs from finalize, so it may run during garbage collection.
     */
    fun release() {
        super.destroy()
    }

    // Releases the context when the object is garbage-collected
    protected fun finalize() {
        release()
    }
}
