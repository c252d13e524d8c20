/*
 * Wraps a nullable EGLDisplay so equality and hashing follow the wrapped handle; two wrappers of
 * null are equal.
 */
package app.gl

import android.opengl.EGLDisplay

class EglDisplay(private val display: EGLDisplay?) {
  fun getDisplay(): EGLDisplay? = display

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is EglDisplay) return false
    if (display != other.display) return false
    return true
  }

  override fun hashCode(): Int = display?.hashCode() ?: 0

  override fun toString(): String = "EglDisplay(native=$display)"
}
