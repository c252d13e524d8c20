package app.temperature

/**
 * Conversion factors of the volume category (id 4): table()[from][to] is how many to-units make
 * one from-unit. Index i is R.array.volumeUnitName[i]; the sizes below are in cubic meters.
 */
class VolumeTable {

    fun table(): Array<DoubleArray> = TABLE

    private companion object {
        val TABLE = ratioTable(
            1.0, // 0 Cubic meter
            1e9, // 1 Cubic kilometer
            1e-6, // 2 Cubic centimeter
            1e-9, // 3 Cubic millimeter
            1e-6, // 4 Milliliter
            1e-3, // 5 Liter
            0.1, // 6 Hectoliter
            0.01, // 7 Dekaliter
            1e-4, // 8 Deciliter
            1e-5, // 9 Centiliter
            1e-9, // 10 Microliter
            1.6387064e-5, // 11 Cubic inch
            0.028316846592, // 12 Cubic foot
            0.764554857984, // 13 Cubic yard
            4.168181825440579584e9, // 14 Cubic mile
            1233.48183754752, // 15 Acre-foot
            0.158987294928, // 16 Barrel (oil)
            4.92892159375e-6, // 17 Teaspoon (US)
            1.478676478125e-5, // 18 Tablespoon (US)
            2.95735295625e-5, // 19 Fluid ounce (US)
            2.365882365e-4, // 20 Cup (US)
            4.73176473e-4, // 21 Pint (US)
            9.46352946e-4, // 22 Quart (US)
            4.54609e-3, // 23 Gallon (UK)
            1.1365225e-3, // 24 Quart (UK)
            5.6826125e-4, // 25 Pint (UK)
            2.84130625e-5, // 26 Fluid ounce (UK)
            3.785411784e-3, // 27 Gallon (US)
            2.5e-4 // 28 Cup (metric)
        )
    }
}
