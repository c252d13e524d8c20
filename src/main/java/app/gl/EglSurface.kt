/*
 * Wraps a nullable EGLSurface so equality and hashing follow the wrapped handle; two wrappers of
 * null are equal.
 */
package app.gl

import android.opengl.EGLSurface

class EglSurface(private val surface: EGLSurface?) {
  fun getSurface(): EGLSurface? = surface

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is EglSurface) return false
    if (surface != other.surface) return false
    return true
  }

  override fun hashCode(): Int = surface?.hashCode() ?: 0

  override fun toString(): String = "EglSurface(native=$surface)"
}
