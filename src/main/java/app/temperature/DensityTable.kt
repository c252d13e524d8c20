package app.temperature

/**
 * Conversion factors of the density category (id 27): table()[from][to] is how many to-units
 * make one from-unit. Index i is R.array.densityUnitName[i]; the sizes below are in kilograms
 * per cubic meter.
 */
class DensityTable {

    fun table(): Array<DoubleArray> = TABLE

    private companion object {
        val TABLE = ratioTable(
            1.0, // 0 Kilogram/cubic meter
            1e3, // 1 Gram/cubic centimeter
            1.0, // 2 Gram/liter
            1e3, // 3 Kilogram/liter
            1e3, // 4 Gram/milliliter
            1e-3, // 5 Milligram/liter
            1e6, // 6 Kilogram/cubic centimeter
            1e-3, // 7 Gram/cubic meter
            0.45359237 / 0.028316846592, // 8 Pound/cubic foot
            0.45359237 / 1.6387064e-5, // 9 Pound/cubic inch
            0.45359237 / 3.785411784e-3, // 10 Pound/gallon (US)
            0.45359237 / 4.54609e-3, // 11 Pound/gallon (UK)
            0.028349523125 / 1.6387064e-5, // 12 Ounce/cubic inch
            0.028349523125 / 3.785411784e-3, // 13 Ounce/gallon (US)
            14.593902937206 / 0.028316846592, // 14 Slug/cubic foot
            907.18474 / 0.764554857984, // 15 Ton (short)/cubic yard
            1016.0469088 / 0.764554857984 // 16 Ton (long)/cubic yard
        )
    }
}
