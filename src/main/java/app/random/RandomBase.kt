package app.random

import app.platform.Platforms
import java.io.Serializable

/**
 * Base abstract class for random implementation.
 */
public abstract class RandomBase {
    /**
     * Returns the next random integer.
     */
    public abstract fun nextInt(): Int

    /* Platform Default Random */

    public companion object DefaultRandom : RandomBase(), Serializable {
        /** Default implementation of [RandomBase]. */
        private val implementation : RandomBase = Platforms.current.defaultRandom()

        /**
         * Just forward the implementation's nextInt() function.
         */
        override fun nextInt(): Int {
            // The implementation is chosen once, when the companion initializes. After that, every
            // call forwards to that same instance.
            return implementation.nextInt()
        }
    }
}
