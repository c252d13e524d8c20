/*
 * Converts GL error codes and integers to text and copies float arrays.
 */
package app.gl

import android.opengl.GLU
import android.opengl.Matrix

/**
 * Utility functions for working with OpenGL.
 */
fun glErrorToString(error: Int): String = GLU.gluErrorString(error)

fun Int.toHexString(): String = Integer.toHexString(this)

fun FloatArray.copy(): FloatArray = clone()

/**
 * Fills the first 16 floats with a 4x4 identity matrix.
 */
fun FloatArray.setupIdentity() {
  Matrix.setIdentityM(this, 0)
}
