package egl

import com.otaliastudios.opengl.core.GlBindable

/**
 * Release runs only when block returns normally; an exception skips it.
 */
inline fun GlBindable.withResource(block: () -> Unit) {
    this.bind()
    block()
    this.unbind()
}
