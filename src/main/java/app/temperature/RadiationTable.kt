package app.temperature

/**
 * Conversion factors of the radiation category (id 18): table()[from][to] is how many to-units
 * make one from-unit. Index i is R.array.radiationUnitName[i]; the sizes below are in sieverts
 * (equivalent dose).
 */
class RadiationTable {

    fun table(): Array<DoubleArray> = TABLE

    private companion object {
        val TABLE = ratioTable(
            1.0, // 0 Sievert
            1e-3, // 1 Millisievert
            1e-6, // 2 Microsievert
            1e-9, // 3 Nanosievert
            0.01, // 4 Centisievert
            0.01, // 5 Rem
            1e-5, // 6 Millirem
            1e-8, // 7 Microrem
            1e3 // 8 Kilosievert
        )
    }
}
