package app.temperature

/**
 * Conversion factors of the resistance category (id 19): table()[from][to] is how many to-units
 * make one from-unit. Index i is R.array.resistanceUnitName[i]; the sizes below are in ohms.
 */
class ResistanceTable {

    fun table(): Array<DoubleArray> = TABLE

    private companion object {
        val TABLE = ratioTable(
            1.0, // 0 Ohm
            1e3, // 1 Kiloohm
            1e6, // 2 Megaohm
            1e9, // 3 Gigaohm
            1e-3, // 4 Milliohm
            1e-6, // 5 Microohm
            1.0, // 6 Volt/ampere
            1.0, // 7 Reciprocal siemens
            1e-9, // 8 Abohm
            8.987551787368176e11, // 9 Statohm
            25812.80745 // 10 Quantized Hall resistance
        )
    }
}
