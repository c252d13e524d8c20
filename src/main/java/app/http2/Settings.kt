package app.http2

/**
 * Holds setting ids 0 to 9. Bit id of presentMask is set exactly when values[id] was written
 * through set.
 */
class Settings {
    /** Bit `id` is set once a value for `id` has been stored. */
    private var presentMask = 0
    private val values = IntArray(
        10
    )

    /** Returns the stored value for `id` or 0 if no value was written.  */
    fun getValue(id: Int): Int {
        // Does not check presence, so an unset id reads 0. An id outside 0 to 9 throws from the
        // array index.
        return values[id]
    }

    /** Returns the header table size, or -1 for unspecified.  */
    fun getHeaderTableSize(): Int {
        // Mask 2 is bit 1, matching values[1]; the getters below pair 0x80 with id 7, 0x10 with id
        // 4 and 0x20 with id 5.
        return if ((presentMask and 2) != 0) values[1] else -1
    }

    /** Returns the initial window size, or 65535 if unset.  */
    fun getInitialWindowSize(): Int {
        return if ((presentMask and 0x80) != 0) values[7] else 65535
    }

    /** Returns the max number of concurrent streams, or Int.MAX_VALUE if unset.  */
    fun getMaxConcurrentStreams(): Int {
        return if ((presentMask and 0x10) != 0) values[4] else Int.MAX_VALUE
    }

    /** Returns the max frame size, or `defaultValue` if unset.  */
    fun getMaxFrameSize(defaultValue: Int): Int {
        return if ((presentMask and 0x20) != 0) values[5] else defaultValue
    }

    fun isSet(id: Int): Boolean {
        return ((1 shl id) and presentMask) != 0
    }

    /** Copies every value that is set in `other` into this.  */
    fun merge(other: Settings) {
        for (i in 0 until 10) {
            // Values set in other overwrite ours; ids unset in other leave ours untouched.
            if (other.isSet(i)) set(i, other.getValue(i))
        }
    }

    /** Stores `value` for `id` and returns this.  */
    operator fun set(id: Int, value: Int): Settings {
        // An out-of-range id changes neither the mask nor the array, so size() and isSet stay
        // consistent.
        if (id < 0 || id >= values.size) {
            return this // Discard unknown settings.
        }
        presentMask = presentMask or (1 shl id)
        values[id] = value
        return this
    }

    /** Returns the number of values in this set.  */
    fun size(): Int {
        // One set bit per stored id, so rewriting an id does not grow the count.
        return Integer.bitCount(presentMask)
    }

    companion object
}
