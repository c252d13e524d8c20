package egl

import com.otaliastudios.opengl.core.GlBindable

/**
 * Release runs when block returns and when it throws.
 */
inline fun GlBindable.withResource(block: () -> Unit) {
    this.bind()
    try {
        block()
    } finally {
        this.unbind()
    }
}
