package app.temperature
import kotlin.math.PI

/**
 * Conversion factors of the luminance category (id 11): table()[from][to] is how many to-units
 * make one from-unit. Index i is R.array.luminanceUnitName[i]; the sizes below are in candelas
 * per square meter.
 */
class LuminanceTable {

    fun table(): Array<DoubleArray> = TABLE

    private companion object {
        val TABLE = ratioTable(
            1.0, // 0 Candela/square meter
            1.0, // 1 Nit
            1e3, // 2 Kilocandela/square meter
            1e4, // 3 Candela/square centimeter
            1.0 / 0.09290304, // 4 Candela/square foot
            1.0 / 6.4516e-4, // 5 Candela/square inch
            1e4, // 6 Stilb
            1e4 / PI, // 7 Lambert
            10.0 / PI, // 8 Millilambert
            1.0 / (PI * 0.09290304), // 9 Foot-lambert
            1.0 / PI, // 10 Apostilb
            1e-3 / PI, // 11 Skot
            1e-7 / PI // 12 Bril
        )
    }
}
