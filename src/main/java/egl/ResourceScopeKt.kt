package egl

/**
 * Release runs only when block returns normally; an exception skips it.
 */
inline fun Resource.withResource(block: () -> Unit) {
    this.acquire()
    block()
    this.release()
}
