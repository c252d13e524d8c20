/*
 * Wraps a nullable EGLContext so equality and hashing follow the wrapped handle; two wrappers of
 * null are equal.
 */
package app.gl

import android.opengl.EGLContext

class EglContext(private val context: EGLContext?) {
  fun getContext(): EGLContext? = context

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is EglContext) return false
    if (context != other.context) return false
    return true
  }

  override fun hashCode(): Int = context?.hashCode() ?: 0

  override fun toString(): String = "EglContext(native=$context)"
}
