package app.temperature

/**
 * Conversion factors of the length category (id 2): table()[from][to] is how many to-units make
 * one from-unit. Index i is R.array.lengthUnitName[i]; the sizes below are in meters.
 */
class LengthTable {

    fun table(): Array<DoubleArray> = TABLE

    private companion object {
        val TABLE = ratioTable(
            1e3, // 0 Kilometer
            100.0, // 1 Hectometer
            10.0, // 2 Dekameter
            0.1, // 3 Decimeter
            0.01, // 4 Centimeter
            1e-3, // 5 Millimeter
            1.0, // 6 Meter
            1e-6, // 7 Micrometer
            1e-9, // 8 Nanometer
            1e-12, // 9 Picometer
            1e-10, // 10 Angstrom
            1e18, // 11 Exameter
            1e15, // 12 Petameter
            1e12, // 13 Terameter
            1e9, // 14 Gigameter
            1e6, // 15 Megameter
            9.4607304725808e15, // 16 Light year
            1.495978707e11, // 17 Astronomical unit
            3.0856775814913673e16, // 18 Parsec
            1852.0, // 19 Nautical mile
            1609.344, // 20 Mile
            201.168, // 21 Furlong
            20.1168, // 22 Chain
            5.0292, // 23 Rod
            1.8288, // 24 Fathom
            0.9144, // 25 Yard
            0.0254, // 26 Inch
            0.3048, // 27 Foot
            0.1016, // 28 Hand
            2.54e-5, // 29 Mil
            4828.032 // 30 League
        )
    }
}
