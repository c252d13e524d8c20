package app.temperature

/**
 * Conversion factors of the speed category (id 3): table()[from][to] is how many to-units make
 * one from-unit. Index i is R.array.speedUnitName[i]; the sizes below are in meters per second.
 */
class SpeedTable {

    fun table(): Array<DoubleArray> = TABLE

    private companion object {
        val TABLE = ratioTable(
            1.0, // 0 Meter/second
            1.0 / 3600, // 1 Meter/hour
            1.0 / 60, // 2 Meter/minute
            1e3 / 3600, // 3 Kilometer/hour
            1e3 / 60, // 4 Kilometer/minute
            1e3, // 5 Kilometer/second
            0.01, // 6 Centimeter/second
            1e-3, // 7 Millimeter/second
            0.3048, // 8 Foot/second
            0.3048 / 60, // 9 Foot/minute
            0.3048 / 3600, // 10 Foot/hour
            0.9144, // 11 Yard/second
            0.9144 / 60, // 12 Yard/minute
            0.9144 / 3600, // 13 Yard/hour
            0.0254, // 14 Inch/second
            1609.344, // 15 Mile/second
            1609.344 / 60, // 16 Mile/minute
            1852.0 / 3600, // 17 Knot
            1609.344 / 3600, // 18 Mile/hour
            340.29, // 19 Mach (sea level, 15 °C)
            299792458.0, // 20 Speed of light
            1853.184 / 3600 // 21 Knot (UK)
        )
    }
}
