package app.temperature

/**
 * Conversion factors of the current category (id 12): table()[from][to] is how many to-units
 * make one from-unit. Index i is R.array.currentUnitName[i]; the sizes below are in amperes.
 */
class CurrentTable {

    fun table(): Array<DoubleArray> = TABLE

    private companion object {
        val TABLE = ratioTable(
            1.0, // 0 Ampere
            1e-3, // 1 Milliampere
            1e-6, // 2 Microampere
            1e-9, // 3 Nanoampere
            1e-12, // 4 Picoampere
            0.01, // 5 Centiampere
            1e3, // 6 Kiloampere
            1e6, // 7 Megaampere
            1.0, // 8 Coulomb/second
            10.0, // 9 Abampere
            10.0, // 10 Biot
            3.3356409519815204e-10 // 11 Statampere
        )
    }
}
