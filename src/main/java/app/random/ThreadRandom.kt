package app.random

import java.util.Random

internal class ThreadRandom : JavaRandomBase() {
    private val randomStorage = ThreadRandomStorage()

    /**
     * Every call fetches the instance from randomStorage, not from a field.
     */
    public override fun getRandom(): Random = randomStorage.get()
}
