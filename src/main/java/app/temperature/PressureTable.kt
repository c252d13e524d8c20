package app.temperature

/**
 * Conversion factors of the pressure category (id 8): table()[from][to] is how many to-units
 * make one from-unit. Index i is R.array.pressureUnitName[i]; the sizes below are in pascals.
 */
class PressureTable {

    fun table(): Array<DoubleArray> = TABLE

    private companion object {
        val TABLE = ratioTable(
            101325.0, // 0 Atmosphere
            1e5, // 1 Bar
            1.0, // 2 Pascal
            1e3, // 3 Kilopascal
            1e6, // 4 Megapascal
            1e9, // 5 Gigapascal
            100.0, // 6 Hectopascal
            100.0, // 7 Millibar
            6894.757293168, // 8 Pound/square inch
            6894757.293168, // 9 Kilopound/square inch
            47.88025898033584, // 10 Pound/square foot
            101325.0 / 760, // 11 Torr
            133.322387415, // 12 Millimeter of mercury
            3386.389, // 13 Inch of mercury
            98.0665, // 14 Centimeter of water
            249.08891, // 15 Inch of water
            98066.5, // 16 Technical atmosphere
            9.80665, // 17 Kilogram-force/square meter
            1.0, // 18 Newton/square meter
            0.1 // 19 Dyne/square centimeter
        )
    }
}
